package core

/** An app-wide event posted on [tracker.TrackerUtils.getDefault], e.g. ("login", "success"). */
data class TrackerEvent(val type: String, val action: String)
