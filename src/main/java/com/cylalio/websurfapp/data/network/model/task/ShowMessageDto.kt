/*
 * Describes a message dialog carried by a task response; all four fields are nullable and have no
 * defaults.
 */
package com.cylalio.websurfapp.data.network.model.task

import com.squareup.moshi.Json

data class ShowMessageDto(
    @param:Json(name = "text")
    val text: String?,

    @param:Json(name = "title")
    val title: String?,

    @param:Json(name = "button_name")
    val buttonName: String?,

    @param:Json(name = "link")
    val link: String?,
)
