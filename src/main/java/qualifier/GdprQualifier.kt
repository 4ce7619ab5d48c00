package qualifier

/** Koin names of the GDPR notice's logo text and image. */
object GdprQualifier {
    const val TV_LOGO_STRING_RES_ID = "TV_LOGO_STRING_RES_ID"
    const val IV_LOGO_DRAWABLE_RES_ID = "IV_LOGO_DRAWABLE_RES_ID"
}
