package app.view

/** A screen's callbacks. */
interface BaseView
