package app.navigation

/** The actions here are Glance's. */
typealias Action = androidx.glance.action.Action
