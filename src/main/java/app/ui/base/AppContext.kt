package app.ui.base

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import java.io.IOException

/**
 * The application singleton: the global context, the router, and an object cache of what the server handed out
 * (static resources and the like) for the life of the process.
 */
open class AppContext : Application() {

    val cache = ObjectCache()

    override fun onCreate() {
        super.onCreate()
        // This is set before anything can call getContext; before onCreate, getContext fails on
        // the !! and getInstance returns null.
        instance = this
        ARouter.init(this)
    }

    fun clearCache() {
        cache.clear()
    }

    class ObjectCache {
        /**
         * The map is not thread-safe by itself; every access goes through the synchronized
         * methods.
         */
        private val objects = HashMap<String, Any>()

        @Synchronized
        fun put(key: String, value: Any?) {
            // A null value removes the key, so get returns null in both cases.
            if (value == null) objects.remove(key) else objects[key] = value
        }

        @Synchronized
        fun get(key: String): Any? = objects[key]

        @Synchronized
        @Throws(IOException::class)
        fun clear() {
            objects.clear()
        }
    }

    companion object {
        private var instance: AppContext? = null

        @JvmStatic
        fun getInstance(): AppContext? = instance

        @JvmStatic
        fun getContext(): Context = instance!!.applicationContext

        @JvmStatic
        fun getAppContext(): Context = getContext()

        @JvmStatic
        fun getApplication(): Application? = instance
    }
}
