/*
 * Loads an image from a URL into an ImageView, first checking a shared in-memory BitmapCache and
 * otherwise fetching it with OkHttp on a new thread. Callers build an instance with newInstance,
 * set the URL and optional placeholder and error drawables, then call into. The companion's init
 * must have created the cache before that. Results travel back as Messages to a Handler, which
 * decodes bytes or takes a cached Bitmap and sets it on the view, or shows the error drawable on
 * failure. Each downloaded image is also decoded into the cache under its URL.
 */
package ctrip.android.pay.base.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import com.lantalio.qapm.network.instrumentation.okhttp3.QOkHttpUtils
import ctrip.android.basebusiness.env.EnvConfig
import ctrip.android.pay.R
import ctrip.android.pay.base.imageloader.cache.BitmapCache
import ctrip.android.pay.base.imageloader.cache.CacheSettings
import ctrip.android.pay.qrcode.request.QRCodeSender
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ImageLoader2 private constructor() {
    lateinit var imageView: ImageView
    lateinit var url: String
    private var placeholder: Drawable? = null // 占位图
    private var errorDrawable: Drawable? = null // 异常图
    val successWhat = 0 // 成功消息
    val failWhat = 1 // 失败消息
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the instance. newInstance must therefore run on a thread with a looper, and every
     * message is handled there, where the view can be updated.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == successWhat) {
                var bitmap: Bitmap? = null
                try {
                    // Bytes come from a download and a Bitmap from a cache hit. decodeByteArray
                    // returns null for undecodable or missing data, and a null bitmap then clears
                    // the view instead of throwing.
                    when (msg.obj) {
                        is ByteArray -> {
                            val data = msg.obj as ByteArray
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                        }
                        is Bitmap -> {
                            bitmap = (msg.obj as Bitmap?)!!
                        }
                    }
                    imageView.setImageBitmap(bitmap)
                    listener?.displayImage(imageView, url, bitmap)
                } catch (e: Exception) {
                    // Any exception while decoding or setting the image falls back to the error
                    // drawable, if one was given.
                    errorDrawable?.let { imageView!!.setImageDrawable(it) }
                    listener?.loadImage(imageView, url)
                }
            } else {
                // failWhat is sent after a network error or a non-successful response, and it
                // takes the same fallback.
                errorDrawable?.let { imageView!!.setImageDrawable(it) }
                listener?.loadImage(imageView, url)
            }
        }
    }

    fun setPlaceholder(g: Drawable?): ImageLoader2 {
        placeholder = g
        return this
    }

    fun setUrl(url: String): ImageLoader2 {
        this.url = url
        return this
    }

    /**
     * url must be set and init must have run before this call, or reading the lateinit properties
     * throws.
     */
    fun into(imageView: ImageView) {
        this.imageView = imageView
        placeholder?.let { imageView.setImageDrawable(it) }
        // 先从memCache缓存中取数据
        val bitmap = cacheManager!![url]
        // A cache hit is still posted through the handler, so it is applied on a later loop pass
        // after the placeholder, with no network call.
        if (bitmap != null) {
            val msg = handler.obtainMessage()
            msg.what = successWhat
            msg.obj = bitmap
            handler.sendMessage(msg)
            return
        }
        // last load from net
        loadAsync()
    }

    fun setErrorDrawable(h: Drawable?): ImageLoader2 {
        errorDrawable = h
        return this
    }

    // 仅处理https证书异常下的问题
    private object AllowAllHostnameVerifier : HostnameVerifier {
        override fun verify(s: String, sslSession: SSLSession): Boolean {
            return true
        }
    }

    private fun cacheBytes(imageUrl: String, bytes: ByteArray?) {
        // Null arrives when the response had no body, so nothing is cached for that URL.
        if (bytes == null) {
            return
        }
        // An existing entry for the URL is kept, and the bytes are not decoded again.
        val hasCache = cacheManager!![imageUrl] != null
        if (!hasCache) {
            // This runs on the download thread after the bytes were already posted, so the image
            // is decoded a second time here for the cache.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            cacheManager!!.put(imageUrl, bitmap)
        }
    }

    // 异步线程
    private fun loadAsync() {
        val r = Runnable {
            try {
                download()
            } catch (e: Throwable) {
                //上报bu
                QRCodeSender.sendExceptionLog("img load error : $e")
                handler.sendEmptyMessage(failWhat)
            }
        }
        // Each call starts a new plain thread that ends after one download attempt.
        Thread(r).start()
    }

    private fun createHttpClient(): OkHttpClient {
        try {
            val builder: OkHttpClient.Builder = QOkHttpUtils.getOkHttpClientBuilder()
            // 测试环境的ssl认证
            if (EnvConfig.isTest()) {
                // In the test environment the client trusts only the one certificate read from a
                // raw resource, stored in an empty key store under alias "0".
                val cf: CertificateFactory = CertificateFactory.getInstance("X.509")
                val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                keyStore.load(null)
                keyStore.setCertificateEntry(Integer.toString(0),
                    cf.generateCertificate(imageView!!.context.resources.openRawResource(R.raw.ctrip_root)))
                val sslContext = SSLContext.getInstance("TLS")
                val tmf: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                tmf.init(keyStore)
                sslContext.init(null, tmf.trustManagers, SecureRandom())
                builder.sslSocketFactory(sslContext.socketFactory)
                builder.hostnameVerifier(AllowAllHostnameVerifier)
            }
            return builder.build()
        } catch (e: Throwable) {
            // Any setup failure is rethrown unchecked, and download catches it and reports a
            // failure.
            throw RuntimeException(e)
        }
    }

    /**
     * download image file from network
     */
    private fun download() {
        try {
            val request: Request = Request.Builder()
                .get()
                .url(url)
                .build()
            // A new client is built for every request, and execute blocks this background thread
            // until the response arrives.
            val response: Response = createHttpClient().newCall(request).execute()
            val msg = handler.obtainMessage()
            if (response.isSuccessful()) {
                msg.what = successWhat
                // The whole body is read into memory before it is handed to the handler.
                val data: ByteArray? = if (response.body() != null) response.body()!!.bytes() else null
                msg.obj = data
                handler.sendMessage(msg)
                cacheBytes(url, data)
            } else {
                // A response with a status outside 200–299 is closed unread and reported as a
                // failure.
                response.close()
                handler.sendEmptyMessage(failWhat)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            handler.sendEmptyMessage(failWhat)
        }
    }

    companion object {
        private var cacheSettings: CacheSettings? = null
        fun newInstance(): ImageLoader2 {
            return ImageLoader2()
        }

        /**
         * 初始化 bitmap 缓存
         * @param config
         */
        @JvmStatic
        fun init(config: CacheSettings) {
            cacheSettings = config
            // Both configs must be non-null, or the !! throws. Each call replaces the cache that
            // every instance shares.
            cacheManager = BitmapCache(config.cacheConfig!!, config.memoryConfig!!)
        }

        /**
         * 缓存
         */
        lateinit var cacheManager: BitmapCache
    }

    private var listener: ImageLoaderCallback? = null
}
