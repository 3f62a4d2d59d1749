package com.ralvalin.developer.balvarta.xmlhandler

/**
 * One story of the bundled XML, or one database varta shown in the same list.
 */
class StoryListItem {
    var storyTitle: String? = null
    var storyDes: String? = null
}
