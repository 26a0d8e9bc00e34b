package com.zalritia.app.ui.home

import com.zalritia.app.domain.model.Category

/** A tab on the home screen. */
internal data class HomeTab(
    val label: String,
    /** Content category backing this tab, or null when the tab has none. */
    val category: Category?,
)
