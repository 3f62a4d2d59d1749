/*
 * A SAX handler: startElement opens a new item on each <story>, characters collects text, and
 * endElement stores the trimmed text as title or description of the current item and adds the item
 * to itemsList at </story>. getItemsList returns that live list, so it is read after parsing.
 */
package com.ralvalin.developer.balvarta.xmlhandler

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * Reads categoryitem_1.xml: each <story> element gives one StoryListItem, its <title> and
 * <description> the item's storyTitle and storyDes.
 */
class StoryListXMLHandler : DefaultHandler() {

    private val itemsList = ArrayList<StoryListItem>()
    private var storyListItem: StoryListItem? = null
    private val text = StringBuilder()

    fun getItemsList(): ArrayList<StoryListItem> {
        return itemsList
    }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        // Cleared at every start tag, so the text holds only the current element's characters,
        // which may arrive over several calls.
        text.setLength(0)
        if (qName == "story") {
            storyListItem = StoryListItem()
        }
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        text.append(ch, start, length)
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        when (qName) {
            "title" -> storyListItem?.storyTitle = text.toString().trim()
            "description" -> storyListItem?.storyDes = text.toString().trim()
            "story" -> storyListItem?.let { itemsList.add(it) }
        }
    }
}
