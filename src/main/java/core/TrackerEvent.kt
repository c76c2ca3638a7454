package core

/** An app-wide event posted on [u8.TrackerUtils.getDefault], e.g. ("login", "success"). */
data class TrackerEvent(val type: String, val action: String)
