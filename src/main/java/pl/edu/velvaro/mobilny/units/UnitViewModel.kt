/*
 * Loads a unit by UNIT_ID from fac/faculty. Also holds two small helpers: HTML parsing and a
 * visible flag on View.
 */
package pl.edu.velvaro.mobilny.units

import android.app.Application
import android.os.Bundle
import android.text.Spanned
import android.view.View
import pl.edu.velvaro.mobilny.base.UsosViewModel
import util.MessageHelper

class UnitViewModel(application: Application) : UsosViewModel<UnitModel>(application) {
    val unitModel get() = modelData

    override suspend fun loadModel(arguments: Bundle): UnitModel =
        api.read("fac/faculty", "fac_id" to arguments.getString("UNIT_ID"))
}

fun fromHtml(html: String?): Spanned = MessageHelper.parseHtml(html)

/**
 * Setting false uses GONE, so the hidden view also gives up its layout space. A view that is
 * INVISIBLE reads as not visible.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
