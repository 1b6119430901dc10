package com.velvarex.phone.licence

import android.app.Application
import android.content.Context
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvarex.phone.BuildConfig
import com.velvarex.phone.state.Service
import com.velvarex.phone.state.StbIdentity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.RSAPublicKeySpec
import java.util.UUID

enum class LicenceStatus { UNKNOWN, ACTIVE, REFUSED, EXPIRED, UNREACHABLE }

/**
 * The licence of this device, asked of the licence server (`licence.api`, else BuildConfig.LICENCE_API).
 * Only an answer signed with the key of BuildConfig.LICENCE_MODULUS, for this device and not expired, makes it
 * active; it also brings the MAC the account is bound to and the parental PIN.
 */
class LicenceViewModel(app: Application) : AndroidViewModel(app) {
    private val prefs = app.getSharedPreferences("licence", Context.MODE_PRIVATE)
    private val api = System.getProperty("licence.api") ?: BuildConfig.LICENCE_API
    val deviceId: String = prefs.getString("device", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("device", it).apply() }

    var status by mutableStateOf(LicenceStatus.UNKNOWN)
        private set
    val isActive get() = status == LicenceStatus.ACTIVE
    var boundMac by mutableStateOf<String?>(null)
        private set
    var parentalPin by mutableStateOf<String?>(null)
        private set
    var onParentalPin: (String) -> Unit = {}
    /** (new MAC, old MAC) after the licence moved the account to another MAC. */
    var macNotice by mutableStateOf<Pair<String, String>?>(null)
        private set
    private var started = false
    private var recheck: Job? = null

    fun start() {
        if (started) return
        started = true
        viewModelScope.launch { check() }
    }

    /** Re-checks every hour while the app is visible. */
    fun resume() {
        if (started && recheck == null) recheck = viewModelScope.launch {
            while (isActive) { delay(3_600_000); check() }
        }
    }

    fun release() {
        recheck?.cancel()
        recheck = null
    }

    suspend fun check() {
        status = try {
            accept(post("check", JSONObject()))
        } catch (e: LicenceRefused) {
            LicenceStatus.REFUSED
        } catch (e: Exception) {
            LicenceStatus.UNREACHABLE
        }
    }

    /** A server answer `{"payload": base64 JSON, "signature": base64 SHA256withRSA}` as a status. */
    fun accept(answer: JSONObject): LicenceStatus {
        val payload = Base64.decode(answer.optString("payload"), Base64.DEFAULT)
        val verifier = Signature.getInstance("SHA256withRSA")
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(
            BigInteger(1, Base64.decode(BuildConfig.LICENCE_MODULUS, Base64.DEFAULT)), BigInteger.valueOf(65537))))
        verifier.update(payload)
        val signed = runCatching { verifier.verify(Base64.decode(answer.optString("signature"), Base64.DEFAULT)) }
        if (!signed.getOrDefault(false)) return LicenceStatus.REFUSED
        val licence = JSONObject(String(payload))
        return when {
            licence.optString("device") != deviceId -> LicenceStatus.REFUSED
            licence.optLong("expires") * 1000 < System.currentTimeMillis() -> LicenceStatus.EXPIRED
            else -> LicenceStatus.ACTIVE.also { applyVerified(licence) }
        }
    }

    /** Takes the MAC and PIN of a licence whose signature has been verified. */
    internal fun applyVerified(licence: JSONObject) {
        val mac = licence.optString("mac").ifEmpty { null }
        val old = boundMac
        if (old != null && mac != null && mac != old) macNotice = mac to old
        boundMac = mac
        licence.optString("pin").ifEmpty { null }?.takeIf { it != parentalPin }?.let {
            parentalPin = it
            onParentalPin(it)
        }
        status = LicenceStatus.ACTIVE
    }

    fun dismissMacNotice() {
        macNotice = null
    }

    fun pushParentalPin(pin: String) {
        parentalPin = pin
        viewModelScope.launch { runCatching { post("pin", JSONObject().put("pin", pin)) } }
    }

    suspend fun serviceUsers(profile: Service): List<String> = runCatching {
        post("users", JSONObject().put("portal", profile.portal)).getJSONArray("users")
            .let { a -> (0 until a.length()).map(a::getString) }
    }.getOrDefault(emptyList())

    /** Tells the server that the saved services changed. */
    fun reportServices() {
        val saved = getApplication<Application>().getSharedPreferences("velvarex", Context.MODE_PRIVATE)
            .getString("services", "[]")
        viewModelScope.launch { runCatching { post("services", JSONObject().put("services", JSONArray(saved))) } }
    }

    suspend fun stbIdentity(mac: String): StbIdentity? = runCatching {
        post("stb", JSONObject().put("mac", mac)).let { StbIdentity(it.getString("role"), it.optBoolean("liveConfirm")) }
    }.getOrNull()

    suspend fun claimStbIdentity(portal: String, mac: String): Boolean = runCatching {
        post("stb/claim", JSONObject().put("portal", portal).put("mac", mac)).optBoolean("claimed")
    }.getOrDefault(false)

    private class LicenceRefused : Exception()

    private suspend fun post(path: String, body: JSONObject): JSONObject = withContext(Dispatchers.IO) {
        val c = URL("$api/$path").openConnection() as HttpURLConnection
        c.connectTimeout = 8000
        c.readTimeout = 15000
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.put("device", deviceId).toString().toByteArray()) }
        if (c.responseCode == 403) throw LicenceRefused()
        JSONObject(c.inputStream.bufferedReader().use { it.readText() })
    }
}
