package com.zalritia.app.domain.model

// ── Category taxonomy ────────────────────────────────────────────────────────
// Each entry holds the server-side `category` value, its Arabic label and
// whether browsing it is filtered by release year.
enum class Category(val value: String, val labelAr: String, val yearFiltered: Boolean = true) {
    // Movies sub-categories (6)
    MOVIES_ENGLISH("movies_english",   "أفلام أجنبية"),
    /**
     * All entries that omit the third argument default to yearFiltered = true.
     */
    MOVIES_ARABIC ("movies_arabic",    "أفلام عربية"),
    MOVIES_TURKISH("movies_turkish",   "أفلام تركية"),
    MOVIES_INDIAN ("movies_indian",    "أفلام هندية"),
    MOVIES_KOREAN ("movies_korean",    "أفلام كورية"),
    MOVIES_ANIME  ("movies_anime",     "أفلام أنمي"),
    // Series sub-categories (6)
    SERIES_ENGLISH ("series_english",  "مسلسلات أجنبية"),
    /**
     * The value strings must match the server's category field exactly, since fromValue compares
     * them as-is.
     */
    SERIES_ARABIC  ("series_arabic",   "مسلسلات عربية"),
    SERIES_TURKISH ("series_turkish",  "مسلسلات تركية"),
    SERIES_INDIAN  ("series_indian",   "مسلسلات هندية"),
    SERIES_KOREAN  ("series_korean",   "مسلسلات كورية"),
    SERIES_CHINESE ("series_chinese",  "مسلسلات صينية"),
    // Anime series.
    SERIES_ANIME   ("series_anime",    "مسلسلات أنمي"),

    // Categories without a release year filter
    THEATER  ("theater",  "مسرحيات",   yearFiltered = false),
    /**
     * The comma-separated entries must end with a semicolon before the companion object.
     */
    WRESTLING("wrestling", "مصارعة",   yearFiltered = false),
    /**
     * Like the two entries above it, this category is browsed without a release-year filter.
     */
    RAMADAN  ("ramadan",  "مسلسلات رمضان", yearFiltered = false);

    companion object {
        /**
         * Returns null for any unknown server value, including an empty string; matching is exact
         * and case-sensitive.
         */
        fun fromValue(value: String): Category? = entries.find { it.value == value }
    }
}
