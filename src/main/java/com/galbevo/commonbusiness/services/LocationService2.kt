/*
 * Obtains the device location through LocationManager, reverse-geocodes each fix with Geocoder and
 * hands the outcome to one optional callback as a LocationResult carrying a status flag. Control
 * runs from start or refresh to requestUpdates, which registers the shared listener on enabled
 * providers; each fix goes to dispatchLocation, which invokes the callback and, while needsReport
 * is set, stores coordinates in SpUtil and calls reportLocation and uploadPlace. Call setCallback
 * and setNeedsReport before start, because requestUpdates can report failure synchronously to
 * whatever callback is set at that moment. When registered as a lifecycle observer, ON_DESTROY
 * runs destroy, which stops updates and cancels pending requests.
 */
package com.galbevo.commonbusiness.services

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build

import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.ZoneInfo

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.ui.base.AppContext
import app.util.SpUtil
import app.common.subscribeSimple
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import network.ApiProvider

import io.reactivex.disposables.Disposable

import java.util.Locale

class LocationService2 : LifecycleObserver {

    /**
     * Sends every fix to dispatchLocation; provider enable and disable events are ignored.
     */
    private inner class LocationUpdateListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            dispatchLocation(location)
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    /**
     * Is a Location, so a result built from a fix keeps its coordinates; results built from a
     * provider string ("" or null) carry no fix and serve only as status or place carriers.
     */
    inner class LocationResult : Location {
        private var status: Int = 0

        constructor(provider: String?) : super(provider)

        constructor(provider: Location) : super(provider)

        private var city: ZoneInfo? = null
        private var province: ZoneInfo? = null

        fun setAddress(address: String) {
        }

        fun getCity(): ZoneInfo? {
            return city
        }

        fun setCity(m_city: ZoneInfo?) {
            city = m_city
        }

        fun getProvince(): ZoneInfo? {
            return province
        }


        fun setProvince(m_city: ZoneInfo?) {
            province = m_city
        }

        fun setStatus(status: Int) {
            this.status = status
        }

        fun getStatus(): Int {
            return status
        }
    }


    /**
     * Receives every outcome; the null-safe calls below mean nothing is delivered while it is
     * unset.
     */
    private var callback: ((LocationResult) -> Unit)? = null
    /**
     * Gates SpUtil writes and both network calls; it is cleared on the failure paths and when
     * reportLocation gets any response.
     */
    private var needsReport = false
    private val criteria by lazy(CriteriaProvider)
    private var locationManager: LocationManager? = null
    private var context: Context? = null
    private var locationDisposable: Disposable? = null
    private var placeDisposable: Disposable? = null

    /**
     * A single instance is used both for registering and for removeUpdates, so removal matches
     * every registration.
     */
    private val locationListener by lazy {
        LocationUpdateListener()
    }

    init {
        context = AppContext.getApplication()?.baseContext
        if (locationManager == null) locationManager =
            (context?.getSystemService(Context.LOCATION_SERVICE)) as LocationManager
    }

    /**
     * Dropping the manager and callback makes later fixes or starts deliver nothing, and disposing
     * stops pending responses from reaching the callback.
     */
    @SuppressLint("MissingPermission")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        locationManager?.removeUpdates(locationListener)
        locationManager = null

        callback = null

        locationDisposable?.dispose()
        placeDisposable?.dispose()
    }

    /**
     * Outcomes: a geocoded address gives a status 0 result; no address or a failure gives status
     * 1, but only while needsReport is set. A null location is handled the same way.
     */
    private fun dispatchLocation(location: Location?) {
        if (location != null) {
            try {
                val geoCoder = Geocoder(context, Locale.getDefault())
                val address = geoCoder.getFromLocation(location.latitude, location.longitude, 1)
                if (address != null && !address.isEmpty()) {
                    val m_address = address[0]
                    callback?.apply {
                        val result = LocationResult(location)
                        result.setStatus(0)
                        var addressText = ""
                        // Text example: locality "A" with no thoroughfare gives "A·"; empty
                        // locality and subAdminArea "B" with thoroughfare "C" gives "B·C"; if both
                        // are empty the text is "".
                        addressText = if (m_address.locality.isNullOrEmpty()) {
                            if (!m_address.subAdminArea.isNullOrEmpty()) {
                                m_address.subAdminArea + "·" + (m_address.thoroughfare ?: "")
                            } else {
                                ""
                            }

                        } else {
                            m_address.locality + "·" + (m_address.thoroughfare ?: "")
                        }
                        result.setAddress(addressText)
                        this.invoke(result)
                    }
                    // Stores the geocoded address's coordinates, not the raw fix's. needsReport
                    // stays set here until reportLocation gets a response, so later fixes report
                    // again meanwhile.
                    if (needsReport) {
                        SpUtil.putString("latitude", m_address.latitude.toString())
                        SpUtil.putString("longitude", m_address.longitude.toString())
                        reportLocation()
                        val addressLine = m_address.getAddressLine(0)
                        // Because a non-empty address is passed, uploadPlace only stores the place
                        // and does not invoke the callback.
                        uploadPlace(addressLine)
                    }
                } else {
                    // With needsReport false this branch does nothing, so the callback is not told
                    // that geocoding found no address.
                    if (needsReport) {
                        SpUtil.putString("latitude", location.latitude.toString())
                        SpUtil.putString("longitude", location.longitude.toString())
                        reportLocation()
                        uploadPlace()
                        callback?.apply {
                            val result = LocationResult("")
                            result.setStatus(1)
                            this.invoke(result)
                        }
                        needsReport = false
                    }
                }
            } catch (e: Exception) {
                SpUtil.putString("latitude", location.latitude.toString())
                SpUtil.putString("longitude", location.longitude.toString())
                if (needsReport) {
                    callback?.apply {
                        val result = LocationResult(null as String?)
                        result.setStatus(1)
                        this.invoke(result)
                    }
                    reportLocation()
                    uploadPlace()
                }
                e.printStackTrace()
            }
        } else {
            // A null fix notifies the callback only when a report is pending, then clears the
            // request.
            if (needsReport) {
                callback?.invoke(LocationResult("").run { setStatus(1);this })
                needsReport = false
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates() {
        // On API 28 and above, a disabled location setting or a missing manager is reported at
        // once as status 1 and nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (locationManager == null || !locationManager!!.isLocationEnabled) {
                callback?.invoke(LocationResult("gps").run { setStatus(1);this })
                return
            }
        }
        locationManager?.apply {
            // Only enabled providers are returned; "fused" is skipped, and each remaining provider
            // is registered separately with a 1000 ms minimum interval and 0 m minimum distance,
            // so fixes from several providers all reach dispatchLocation.
            val providers = getProviders(true)
            val providerNames = ArrayList<String>()
            providers.forEach {
                if (it != "fused") {
                    providerNames.add(it)
                }
            }
            if (providerNames.size > 0) {
                providerNames.forEach {
                    if (isProviderEnabled(it)) {
                        requestLocationUpdates(
                            it,
                            1000,
                            0f,
                            locationListener
                        )
                    }
                }
            } else {
                // Every branch under this else ends by reporting status 1 to the callback,
                // whatever allProviders holds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (isLocationEnabled) {
                        val allProviders = this.allProviders

                        if ((allProviders?.size as Int) > 0) {
                            callback?.invoke(LocationResult(null as String?).run { setStatus(1);this })
                            return
                        }
                    }
                    callback?.invoke(LocationResult(null as String?).run { setStatus(1);this })
                } else {
                    val allProviders = locationManager?.allProviders
                    if (allProviders == null || allProviders.size <= 0) {
                        callback?.invoke(LocationResult(null as String?).run { setStatus(1);this })
                        return
                    }
                    callback?.invoke(LocationResult(null as String?).run { setStatus(1);this })
                }
            }
        }
    }

    fun getCallback(): ((LocationResult) -> Unit)? {
        return callback
    }

    /**
     * address decides the outcome: when empty (the default, used by the no-address and failure
     * paths), the callback gets a status 0 result with the server's province and city; otherwise
     * the place is only stored.
     */
    private fun uploadPlace(address: String = "") {
        ApiProvider.getApiService()
            .getPlaceDetail(RequestBodyFactory.buildEmptyRequestBody())
            .subscribeSimple(object : BaseObserver<ResponseInfo<PlaceInfoBean>>() {
                override fun onNext(t: ResponseInfo<PlaceInfoBean>) {
                    // formattedAddress, when present, replaces address; otherwise an empty server
                    // address is filled with the one passed in, which may itself be "".
                    if (t.isSuccessResult && t.data != null) {
                        val formattedAddress = t.data.formattedAddress
                        if (!formattedAddress.isNullOrEmpty()) {
                            t.data.address = t.data.formattedAddress
                        } else {
                            if (t.data.address.isNullOrEmpty()) {
                                t.data.address = address
                            }
                        }
                        // Saved as JSON under "place", overwriting any earlier value.
                        SpUtil.putString("place", Gson().toJson(t.data))
                        if (address.isEmpty()) {
                            getCallback()?.invoke(LocationResult("").run {
                                setStatus(0)
                                setAddress(t.data.city?.name ?: "")
                                if (t.data.prov != null)
                                    setProvince(t.data.prov)
                                if (t.data.city != null)
                                    setCity(t.data.city)
                                this
                            })
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Only the latest subscription is kept, so destroy cancels the most recent
                    // request.
                    placeDisposable = d
                    super.onSubscribe(d)
                }

            })

    }

    fun start() {
        requestUpdates()
    }

    /**
     * Sends an empty body; any onNext clears needsReport, whether or not the response is marked
     * successful.
     */
    private fun reportLocation() {
        ApiProvider.getApiService()
            .updateMerchantLocation(RequestBodyFactory.buildEmptyRequestBody())
            .subscribeSimple(object :
                BaseObserver<ResponseInfo<*>>() {
                override fun onNext(t: ResponseInfo<*>) {
                    setNeedsReport(false)
                }

                override fun onSubscribe(d: Disposable) {
                    locationDisposable = d
                    super.onSubscribe(d)
                }
            })
    }

    fun setCallback(callback: ((LocationResult) -> Unit)?) {
        this.callback = callback
    }

    fun setNeedsReport(needsReport: Boolean) {
        this.needsReport = needsReport
    }

    /**
     * Runs requestUpdates again with the same listener.
     */
    fun refresh() {
        start()
    }

}
