package imageloading

import com.bumptech.glide.request.RequestOptions

/** How an avatar is drawn: cropped to a circle. */
object AvatarOptions {
    fun create(): RequestOptions = RequestOptions.circleCropTransform()
}
