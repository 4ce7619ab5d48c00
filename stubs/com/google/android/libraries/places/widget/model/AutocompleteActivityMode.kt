// Stand-in for the Places SDK (the place-search server; not served here): how the search screen shows.
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { FULLSCREEN, OVERLAY }
