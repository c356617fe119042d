/*
 * Keeps a process-wide registry that maps font family names to Typeface objects and applies them
 * to annotated fields by reflection. Fonts come in as ready Typefaces, or are loaded from assets,
 * local files or URLs, and all paths end in addFont. URL loads run asynchronously on the HTTP
 * client, so a family is readable through getFontTypeFace only after its callback has finished.
 * init must run before any asset load, and the shared instance in the companion object is the
 * usual entry point.
 */
package com.lantalio.framework.font

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import com.lantalio.network.okhttp.QOkHttpClient
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class QFontManager {
    /**
     * Set by init from the application context; reading it before init throws
     * UninitializedPropertyAccessException, so addFontFromAssets needs init first.
     */
    private lateinit var assetManager: AssetManager
    private val fontMaps: ConcurrentHashMap<String, Typeface> by lazy {
        ConcurrentHashMap<String, Typeface>()
    }
    /**
     * Built once, on the first URL load. Later reads reuse that client even though defaultClient
     * builds a new one on every access.
     */
    private val client: QOkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        defaultClient
    }

    /**
     * Gives connect a 5000 ms timeout and gives read and write 10 s each.
     */
    private val defaultClient: QOkHttpClient get() = QOkHttpClient.Builder()
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()

    fun init(context: Context) {
        assetManager = context.applicationContext.assets
    }

    fun addFont(fontFamily: String, typeface: Typeface) {
        // An empty family name is ignored silently.
        if (fontFamily.isEmpty())
            return
        // The first registration of a family wins, and later adds under the same name are dropped.
        // Call remove first to replace a font.
        fontMaps.putIfAbsent(fontFamily, typeface)
    }

    fun addFonts(fontMap: Map<String, Typeface>) {
        for ((key, value) in fontMap) {
            addFont(key, value)
        }
    }

    fun addFontFromAssets(fontFamily: String, assetPath: String) {
        var typeface = Typeface.createFromAsset(assetManager, assetPath)
        // A result equal to Typeface.DEFAULT is not registered, and the other loaders apply the
        // same check.
        if (typeface != Typeface.DEFAULT) {
            addFont(fontFamily, typeface)
        }
    }

    fun addFontsFromAssets(fontMap: Map<String, String>) {
        for ((key, value) in fontMap) {
            addFontFromAssets(key, value)
        }
    }

    fun addFontFromFile(fontFamily: String, filePath: String) {
        var typeface = Typeface.createFromFile(filePath)
        if (typeface != Typeface.DEFAULT) {
            addFont(fontFamily, typeface)
        }
    }

    fun addFontFromFile(fontFamily: String, file: File) {
        var typeface = Typeface.createFromFile(file)
        if (typeface != Typeface.DEFAULT) {
            addFont(fontFamily, typeface)
        }
    }

    fun addFontsFromFiles(fontMap: Map<String, File>) {
        for ((key, value) in fontMap) {
            addFontFromFile(key, value)
        }
    }

    fun addFontsFromFile(fontMap: Map<String, String>) {
        for ((key, value) in fontMap) {
            addFontFromFile(key, value)
        }
    }

    fun addFontFromUrl(fontFamily: String, url: String) {
        val request = Request.Builder()
                .url(url)
                .get()
                .build()

        // enqueue returns at once, so this method ends before the font is registered. Failed calls
        // end in the empty onFailure and register nothing.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-success status closes the response and skips loading.
                if (!response.isSuccessful) {
                    response.close()
                    return
                }
                // Typeface.createFromFile needs a file path, so the bytes are written to a temp
                // file whose name begins with "font_" plus the family.
                response.body()?.bytes()?.let { bytes ->
                    File.createTempFile("font_$fontFamily", null).let {
                        try {
                            it.writeBytes(bytes)
                            val typeface = Typeface.createFromFile(it)
                            if (typeface != Typeface.DEFAULT) {
                                addFont(fontFamily, typeface)
                            }
                        } finally {
                            // Runs in finally, so the temp file is deleted even when writing or
                            // loading throws.
                            it.delete()
                        }
                    }
                }
            }
        })
    }

    fun addFontsFromUrl(fontMap: Map<String, String>) {
        fontMap.forEach { (key, value) ->
            addFontFromUrl(key, value)
        }
    }

    fun getFontTypeFace(fontFamily: String): Typeface? {
        return fontMaps[fontFamily]
    }

    fun remove(fontFamily: String) {
        fontMaps.remove(fontFamily)
    }

    fun clear() {
        fontMaps.clear()
    }

    fun apply(activity: Any) {
        // declaredFields lists only fields declared on the object's own class, not those it
        // inherits.
        for (field in activity.javaClass.declaredFields) {
            try {
                field.isAccessible = true
                // Fields without a QFont annotation are skipped. A failure on one field is printed
                // and the loop goes on.
                val annotation: QFont = field.getAnnotation(QFont::class.java) ?: continue
                val fieldValue = field.get(activity)
                val methodSetTypeface = fieldValue.javaClass.getMethod("setTypeface", *arrayOf<Class<*>>(Typeface::class.java))
                // Looks the family up in the shared instance. The value passed is null when that
                // family is not registered.
                methodSetTypeface.invoke(fieldValue, instance.getFontTypeFace(annotation.fontFamily))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        val instance: QFontManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            QFontManager()
        }
    }
}
