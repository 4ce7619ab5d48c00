package ui

/** What a screen shows. */
interface UiState

/** What a screen is told to do once. */
interface UiEvent
