/*
 * Downloads several M3U playlists at once, turns each into LiveChannel records, merges them
 * without repeating a stream URL, and publishes the result through a StateFlow. syncChannels
 * drives the work: it raises the syncing flag and starts one fetchSource per SOURCES entry. Each
 * fetchSource downloads text and hands it to parseM3u, which pairs every #EXTINF line with the
 * next plain line and passes the pair to parseExtInf. parseExtInf reads quoted attributes, falls
 * back to the tvg-id for the country, and maps the code to a display name through COUNTRY_NAMES.
 * When a sync yields nothing, channels keeps its last non-empty list.
 */
package com.zalritia.app.data.repository

import com.zalritia.app.domain.model.LiveChannel
import com.zalritia.app.domain.repository.LiveRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class LiveRepositoryImpl @Inject constructor(
    private val client: OkHttpClient
) : LiveRepository {

    /**
     * Starts empty, and after that is replaced only by a non-empty merge.
     */
    private val _channels = MutableStateFlow<List<LiveChannel>>(emptyList())
    override val channels: StateFlow<List<LiveChannel>> = _channels.asStateFlow()

    /**
     * True while a sync runs, so observers can show progress; syncChannels also reads it to skip a
     * call that overlaps a running one.
     */
    private val _isSyncing = MutableStateFlow(false)
    override val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    /**
     * Usually returns success even when every download fails, because fetchSource turns failures
     * into empty lists; a call made during a running sync also returns success at once, without
     * fetching.
     */
    override suspend fun syncChannels(): Result<Unit> = runCatching {
        withContext(Dispatchers.IO) {
            // An overlapping call stops here and leaves the running sync to publish its result.
            if (_isSyncing.value) return@withContext
            _isSyncing.value = true
            try {
                // coroutineScope waits for every async child, so the fetches run in parallel on
                // the IO dispatcher; awaitAll returns lists in SOURCES order, and flatten keeps
                // that order.
                val merged = coroutineScope {
                    SOURCES
                        .map { (lang, url) -> async { fetchSource(lang, url) } }
                        .awaitAll()
                }
                    .flatten()
                    .distinctBy { it.streamUrl }

                // An empty merge, such as when every download failed, leaves the previous list in
                // place.
                if (merged.isNotEmpty()) {
                    _channels.value = merged
                }
            } finally {
                // Runs even when an exception escapes, so the flag never stays true and later
                // syncs are not skipped for good.
                _isSyncing.value = false
            }
        }
    }

    /**
     * execute() blocks, which is why syncChannels moves to Dispatchers.IO. A non-2xx status, a
     * null body or any thrown exception all become "", and that parses to an empty list.
     */
    private fun fetchSource(language: String, url: String): List<LiveChannel> {
        val content = runCatching {
            client.newCall(Request.Builder().url(url).build())
                .execute()
                .use { if (it.isSuccessful) it.body?.string() ?: "" else "" }
        }.getOrDefault("")
        return parseM3u(content, language)
    }

    /**
     * pendingExtInf holds the latest #EXTINF line until a URL line arrives. A second #EXTINF
     * before any URL replaces the first. Other # lines and blank lines are skipped without
     * clearing it, and a URL with no pending header is dropped.
     */
    private fun parseM3u(content: String, language: String): List<LiveChannel> {
        val channels = mutableListOf<LiveChannel>()
        var pendingExtInf: String? = null

        content.lines().forEach { line ->
            val trimmed = line.trim()
            when {
                trimmed.startsWith("#EXTINF:") -> pendingExtInf = trimmed
                trimmed.isNotEmpty() && !trimmed.startsWith("#") && pendingExtInf != null -> {
                    // The pending header is cleared even when parseExtInf rejects the entry, so
                    // one header is never applied to two URLs.
                    parseExtInf(pendingExtInf!!, trimmed, language)?.let { channels.add(it) }
                    pendingExtInf = null
                }
            }
        }
        return channels
    }

    /**
     * The name is the text after the last comma: for #EXTINF:-1 tvg-id="Foo.fr@SD"
     * group-title="News",Foo TV it is "Foo TV". A name that itself contains a comma keeps only its
     * last part, and a blank name rejects the entry.
     */
    private fun parseExtInf(extinf: String, url: String, language: String): LiveChannel? {
        val name = extinf.substringAfterLast(",").trim()
        if (name.isBlank()) return null

        val tvgId = extractAttribute(extinf, "tvg-id") ?: ""
        val tvgLogo = extractAttribute(extinf, "tvg-logo") ?: ""
        val groupTitle = extractAttribute(extinf, "group-title") ?: ""

        // tvg-country wins when present. Because an empty tvg-country="" returns "" rather than
        // null, the tvg-id fallback is not tried in that case.
        val country = extractAttribute(extinf, "tvg-country")
            ?: extractCountryFromTvgId(tvgId)

        // Example: "fr" becomes "FR" and maps to its name. With null, the code is "other", stored
        // as "OTHER"; that is not a key, so the fallback name is used. Any value that is not
        // exactly a key, "" included, gets the same fallback.
        val countryCode = country?.lowercase() ?: "other"
        val countryName = COUNTRY_NAMES[countryCode.uppercase()] ?: "أخرى"

        // The id falls back to the URL when tvg-id is blank, so entries without a tvg-id still get
        // a non-empty id.
        return LiveChannel(
            id = tvgId.ifBlank { url },
            name = name,
            logoUrl = tvgLogo,
            streamUrl = url.trim(),
            countryCode = countryCode.uppercase(),
            countryName = countryName,
            language = language,
            group = groupTitle
        )
    }

    /**
     * Example: "CCTVNews.cn@SD" matches ".cn@" and gives "cn". "Foo.fra@SD" fails, because exactly
     * two letters must be followed by @ or the end of the string. find takes the first match.
     */
    private fun extractCountryFromTvgId(tvgId: String): String? {
        if (tvgId.isBlank()) return null
        // Pattern: ChannelName.CC@quality  e.g. CCTVNews.cn@SD
        return COUNTRY_REGEX.find(tvgId)?.groupValues?.get(1)?.lowercase()
    }

    /**
     * This is a plain substring search: the first occurrence of attribute=" wins and the value
     * ends at the next quote. A present but empty attribute returns "", not null.
     */
    private fun extractAttribute(extinf: String, attribute: String): String? {
        val search = "$attribute=\""
        if (!extinf.contains(search)) return null
        return extinf.substringAfter(search).substringBefore("\"")
    }

    /**
     * Being a data class lets the (lang, url) destructuring in syncChannels work.
     */
    private data class Source(val language: String, val url: String)

    companion object {
        /**
         * Group 1 captures the two letters after the dot.
         */
        private val COUNTRY_REGEX = Regex("\\.([a-zA-Z]{2})(?:@|$)")

        /**
         * Order matters: distinctBy keeps the first entry seen for a stream URL, so an earlier
         * source's language label wins over a later one.
         */
        private val SOURCES = listOf(
            Source("عربي",      "https://iptv-org.github.io/iptv/languages/ara.m3u"),
            Source("تركي",      "https://iptv-org.github.io/iptv/languages/tur.m3u"),
            Source("إنجليزي",   "https://iptv-org.github.io/iptv/languages/eng.m3u"),
            Source("فرنسي",     "https://iptv-org.github.io/iptv/languages/fra.m3u"),
            Source("الأسبانية", "https://iptv-org.github.io/iptv/languages/spa.m3u"),
            Source("الروسية",   "https://iptv-org.github.io/iptv/languages/rus.m3u"),
            Source("الألمانية", "https://iptv-org.github.io/iptv/languages/deu.m3u"),
            Source("إيطالي",    "https://iptv-org.github.io/iptv/languages/ita.m3u"),
            Source("البرتغالية","https://iptv-org.github.io/iptv/languages/por.m3u"),
        )

        /**
         * Keys are upper-case two-letter codes, which parseExtInf matches by upper-casing first;
         * GB and UK both map to the same name.
         */
        private val COUNTRY_NAMES = mapOf(
            // المنطقة العربية
            "SA" to "السعودية",      "AE" to "الإمارات",     "KW" to "الكويت",
            "QA" to "قطر",           "BH" to "البحرين",      "OM" to "عُمان",
            "YE" to "اليمن",         "IQ" to "العراق",       "SY" to "سوريا",
            "LB" to "لبنان",         "JO" to "الأردن",       "PS" to "فلسطين",
            "EG" to "مصر",           "SD" to "السودان",      "LY" to "ليبيا",
            "TN" to "تونس",          "DZ" to "الجزائر",      "MA" to "المغرب",
            "MR" to "موريتانيا",     "SO" to "الصومال",      "DJ" to "جيبوتي",
            "KM" to "جزر القمر",

            // الشرق الأوسط
            "IR" to "إيران",         "TR" to "تركيا",        "IL" to "إسرائيل",
            "CY" to "قبرص",

            // آسيا
            "PK" to "باكستان",       "IN" to "الهند",        "BD" to "بنغلاديش",
            "AF" to "أفغانستان",     "NP" to "نيبال",        "LK" to "سريلانكا",
            "MY" to "ماليزيا",       "ID" to "إندونيسيا",    "PH" to "الفلبين",
            "TH" to "تايلاند",       "VN" to "فيتنام",       "CN" to "الصين",
            "JP" to "اليابان",       "KR" to "كوريا الجنوبية","KP" to "كوريا الشمالية",
            "TW" to "تايوان",        "HK" to "هونغ كونغ",   "MO" to "ماكاو",
            "SG" to "سنغافورة",

            // أوقيانوسيا
            "AU" to "أستراليا",      "NZ" to "نيوزيلندا",

            // أمريكا الشمالية
            "US" to "الولايات المتحدة",  "CA" to "كندا",        "MX" to "المكسيك",

            // أمريكا الجنوبية
            "BR" to "البرازيل",      "AR" to "الأرجنتين",    "CL" to "تشيلي",
            "CO" to "كولومبيا",      "PE" to "بيرو",         "VE" to "فنزويلا",
            "EC" to "الإكوادور",     "UY" to "أوروغواي",    "PY" to "باراغواي",
            "BO" to "بوليفيا",

            // أمريكا الوسطى والبحر الكاريبي
            "GT" to "غواتيمالا",     "CU" to "كوبا",         "DO" to "الدومينيكان",
            "PR" to "بورتوريكو",     "PA" to "بنما",         "CR" to "كوستاريكا",
            "NI" to "نيكاراغوا",     "HN" to "هندوراس",     "SV" to "السلفادور",

            // أوروبا الغربية
            "GB" to "بريطانيا",      "UK" to "بريطانيا",     "IE" to "أيرلندا",
            "FR" to "فرنسا",         "DE" to "ألمانيا",      "IT" to "إيطاليا",
            "ES" to "إسبانيا",       "PT" to "البرتغال",     "GR" to "اليونان",
            "NL" to "هولندا",        "BE" to "بلجيكا",       "CH" to "سويسرا",
            "AT" to "النمسا",

            // أوروبا الشمالية والإسكندنافية
            "SE" to "السويد",        "NO" to "النرويج",      "DK" to "الدنمارك",
            "FI" to "فنلندا",        "IS" to "آيسلندا",

            // أوروبا الشرقية والوسطى
            "PL" to "بولندا",        "CZ" to "التشيك",       "SK" to "سلوفاكيا",
            "HU" to "المجر",         "RO" to "رومانيا",      "BG" to "بلغاريا",
            "RS" to "صربيا",         "HR" to "كرواتيا",      "SI" to "سلوفينيا",
            "BA" to "البوسنة والهرسك","MK" to "مقدونيا الشمالية","AL" to "ألبانيا",

            // دول أوروبية إضافية
            "UA" to "أوكرانيا",      "BY" to "بيلاروسيا",   "RU" to "روسيا",
            "KZ" to "كازاخستان",     "UZ" to "أوزبكستان",   "GE" to "جورجيا",
            "AZ" to "أذربيجان",      "AM" to "أرمينيا",     "LT" to "ليتوانيا",
            "LV" to "لاتفيا",        "EE" to "إستونيا",     "MD" to "مولدوفا",
            "MT" to "مالطا",         "LU" to "لوكسمبورغ",   "MC" to "موناكو",
            "AD" to "أندورا",        "LI" to "ليختنشتاين",  "SM" to "سان مارينو",
            "VA" to "الفاتيكان",

            // مناطق خاصة ودول صغيرة
            "JE" to "جيرسي",        "GG" to "غيرنزي",       "IM" to "جزيرة مان",
            "GI" to "جبل طارق",     "FO" to "جزر فارو",

            // أفريقيا جنوب الصحراء
            "ZA" to "جنوب أفريقيا",  "NG" to "نيجيريا",      "KE" to "كينيا",
            "GH" to "غانا",          "ET" to "إثيوبيا",      "TZ" to "تنزانيا",
            "UG" to "أوغندا",        "ZM" to "زامبيا",       "ZW" to "زيمبابوي",
            "SN" to "السنغال",       "CI" to "ساحل العاج",   "CM" to "الكاميرون",
            "AO" to "أنغولا",        "MZ" to "موزمبيق",      "MG" to "مدغشقر",
            "NA" to "ناميبيا",       "BW" to "بوتسوانا",     "ML" to "مالي",
            "BF" to "بوركينا فاسو",  "NE" to "النيجر",       "TD" to "تشاد",
            "GA" to "الغابون",       "CG" to "الكونغو",      "CD" to "الكونغو الديمقراطية",
            "RW" to "رواندا",        "BI" to "بوروندي",      "MW" to "ملاوي",
            "SZ" to "إسواتيني",      "LS" to "ليسوتو",       "ER" to "إريتريا",
            "SL" to "سيراليون",      "LR" to "ليبيريا",      "TG" to "توغو",
            "BJ" to "بنين",          "GN" to "غينيا",        "GW" to "غينيا بيساو",
            "GM" to "غامبيا",        "CV" to "الرأس الأخضر","ST" to "ساو تومي وبرينسيبي",

            // جزر وأقاليم أخرى
            "FK" to "جزر فوكلاند",   "KY" to "جزر كايمان",  "BM" to "برمودا",
            "BB" to "باربادوس",      "JM" to "جامايكا",      "TT" to "ترينيداد وتوباغو",
            "BS" to "باهاماس",       "HT" to "هايتي",
        )
    }
}
