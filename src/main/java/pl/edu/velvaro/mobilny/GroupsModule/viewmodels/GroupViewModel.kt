/*
 * Loads one class group's details: loadModel asks the groups/group API for the COURSE_UNIT_ID and
 * GROUP_NUMBER arguments, and groupDetails exposes the resulting LiveData.
 */
package pl.edu.velvaro.mobilny.GroupsModule.viewmodels

import android.app.Application
import android.os.Bundle
import groups.GroupDetails
import pl.edu.velvaro.mobilny.base.UsosViewModel

class GroupViewModel(application: Application) : UsosViewModel<GroupDetails>(application) {
    val groupDetails get() = modelData

    override suspend fun loadModel(arguments: Bundle): GroupDetails = api.read(
            "groups/group",
            "course_unit_id" to arguments.getString("COURSE_UNIT_ID"),
            "group_number" to arguments.getString("GROUP_NUMBER")
    )
}
