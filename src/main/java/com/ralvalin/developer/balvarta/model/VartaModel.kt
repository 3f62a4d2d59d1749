/*
 * Plain mutable holder for three nullable strings, vartaId, vartaTitle and varta, all starting
 * null.
 */
package com.ralvalin.developer.balvarta.model

class VartaModel {
    var vartaId: String? = null
    var vartaTitle: String? = null
    var varta: String? = null
}
