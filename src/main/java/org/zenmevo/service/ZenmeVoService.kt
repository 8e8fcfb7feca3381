/*
 * Runs the app's foreground service and acts as a LifecycleOwner: it feeds its create, start, bind
 * and destroy callbacks through a ServiceLifecycleDispatcher, so lifecycleScope coroutines live
 * exactly as long as the service. onCreate builds the PeerManager, ensures the notification
 * channels exist, starts the collector coroutines and a watcher that stops the service once the
 * keep-alive setting turns off. onStartCommand handles cancel, pause, resume and stop actions that
 * carry a "fileId" extra. On first start it promotes the service to the foreground and takes the
 * wake and Wi-Fi locks, which are released on STOP and in onDestroy.
 */
package org.zenmevo.service

import androidx.core.app.ServiceCompat

import androidx.lifecycle.ServiceLifecycleDispatcher

import app.zenmevo.node.PeerManager

import androidx.core.app.NotificationCompat

import app.notify.ChatCollector
import app.notify.NotificationChannels
import app.notify.DismissCollector
import app.notify.PendingIntentFactory
import app.notify.TransferCollector
import app.notify.TransferStatusCollector

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.core.content.ContextCompat

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import org.zenmevo.MainActivity
import org.zenmevo.R

class ZenmeVoService : Service(), LifecycleOwner {
    // ── Lifecycle (LifecycleOwner) ──
    val dispatcher = ServiceLifecycleDispatcher(this)
    override val lifecycle: Lifecycle
        get() = dispatcher.lifecycle

    /**
     * Assigned in onCreate; onStartCommand reads it and only runs after onCreate.
     */
    lateinit var core: PeerManager
    lateinit var notificationHelper: PendingIntentFactory
    var wakeLock: PowerManager.WakeLock? = null
    var wifiLock: WifiManager.WifiLock? = null
    /**
     * Guards the foreground promotion so startForeground and acquireLocks run once until a STOP
     * resets it.
     */
    var foregroundStarted = false

    override fun onCreate() {
        // Runs first, so the lifecycle is already CREATED when the lifecycleScope launches below
        // run.
        dispatchCreateEvent()
        core = PeerManager.create(this)
        notificationHelper = PendingIntentFactory(this)

        NotificationChannels.createTransferChannel(this)

        // 确保事件通知渠道存在
        val nm = getSystemService(NotificationManager::class.java)
        // The channel is created only when the system has none with this id.
        if (nm != null && nm.getNotificationChannel("zenmevo_events") == null) {
            val ch = NotificationChannel(
                "zenmevo_events",
                getString(R.string.zenmevo_events_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = getString(R.string.zenmevo_events_channel_desc)
                setShowBadge(true)
            }
            nm.createNotificationChannel(ch)
        }

        // 启动随服务生命周期运行的收集协程
        lifecycleScope.launch(block = TransferCollector(this))
        lifecycleScope.launch(block = ChatCollector(this))
        lifecycleScope.launch(block = DismissCollector(this))
        lifecycleScope.launch(block = TransferStatusCollector(this))
        // Keep-alive switched off: the service stops itself.
        lifecycleScope.launch {
            // Suspends until a settings value with foregroundServiceEnabled false appears.
            core.localSettingsFlow.first { !it.foregroundServiceEnabled }
            stopSelf()
        }
    }

    override fun onStart(intent: Intent?, startId: Int) {
        // super.onStartCommand calls onStart, so this hook fires on every start command and moves
        // the lifecycle to STARTED.
        dispatcher.onServicePreSuperOnStart()
        super.onStart(intent, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not offered, but the bind is still forwarded to the dispatcher.
        dispatchStartEvent(intent)
        return null
    }

    override fun onDestroy() {
        // Locks are released before the destroy event cancels lifecycleScope.
        releaseLocks()
        dispatchDestroyEvent()
    }

    fun createNotificationBuilder(): NotificationCompat.Builder {
        // Posts to the "zenmevo_transfer" channel, which onCreate ensures exists.
        val builder = NotificationCompat.Builder(this, "zenmevo_transfer")
        builder.setSmallIcon(R.drawable.app_name_image_hori)
        // Request code 0 with FLAG_UPDATE_CURRENT means every builder shares one content
        // PendingIntent; SINGLE_TOP reuses a MainActivity already on top.
        builder.setContentIntent(PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        ))
        builder.setPriority(NotificationCompat.PRIORITY_LOW)
        builder.setOngoing(true)
        builder.setSilent(true)
        builder.setCategory(Notification.CATEGORY_PROGRESS)
        builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        return builder
    }

    fun releaseLocks() {
        // runCatching swallows any release failure, and takeIf skips locks not held. Both fields
        // are then nulled so acquireLocks builds fresh ones.
        runCatching { wakeLock?.takeIf { it.isHeld }?.release() }
        runCatching { wifiLock?.takeIf { it.isHeld }?.release() }
        wakeLock = null
        wifiLock = null
    }

    /**
     * Held while the service is in the foreground, so transfers go on with the screen off;
     * releaseLocks lets them go on STOP and in onDestroy.
     */
    fun acquireLocks() {
        // The null checks make repeat calls no-ops. With reference counting off, one release frees
        // a lock however often it was acquired, and acquire() has no timeout.
        if (wakeLock == null) {
            wakeLock = getSystemService(PowerManager::class.java)
                ?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ZenmeVo:service")
                ?.apply { setReferenceCounted(false); acquire() }
        }
        if (wifiLock == null) {
            wifiLock = applicationContext.getSystemService(WifiManager::class.java)
                ?.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ZenmeVo:wifi")
                ?.apply { setReferenceCounted(false); acquire() }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A null intent, as after a sticky restart, matches no branch and goes on to the
        // foreground setup.
        when (intent?.action) {
            "org.zenmevo.action.CANCEL" -> {
                // A missing fileId makes the action do nothing. A cancel is sent to both the
                // client and the transfer handler.
                intent.getStringExtra("fileId")?.let { fileId ->
                    core.peerClient.cancelTransfer(fileId)
                    core.transferHandler.cancelTransfer(fileId)
                }
            }
            "org.zenmevo.action.PAUSE" -> {
                intent.getStringExtra("fileId")?.let { fileId ->
                    core.peerClient.controls.get(fileId)?.paused?.set(true)
                }
            }
            "org.zenmevo.action.RESUME" -> {
                intent.getStringExtra("fileId")?.let { fileId ->
                    core.peerClient.resumeTransfer(fileId)
                }
            }
            "org.zenmevo.action.STOP" -> {
                // The flag is cleared so a later start promotes the service again.
                // START_NOT_STICKY keeps the system from recreating it.
                releaseLocks(); stopForeground(Service.STOP_FOREGROUND_REMOVE); foregroundStarted = false
                stopSelf(); return START_NOT_STICKY
            }
            else -> {}
        }
        // ContextCompat.startForegroundService in start() requires this promotion soon after the
        // service starts.
        if (!foregroundStarted) {
            createNotificationBuilder()
                .apply {
                    setContentTitle("ZenmeVo \u5c40\u57df\u7f51\u670d\u52a1\u8fd0\u884c\u4e2d")
                    setContentText("\u524d\u53f0\u4fdd\u6d3b\u5e38\u9a7b \u00b7 \u5c40\u57df\u7f51\u76d1\u542c\u5c31\u7eea")
                }
                .build().let {
                    // The fixed id 1001 means each later post with that id replaces this
                    // notification. On API 29 and up, the data-sync type is declared.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceCompat.startForeground(this, 1001, it, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                    else startForeground(1001, it)
                }
            foregroundStarted = true
            acquireLocks()
        }
        // START_STICKY asks the system to recreate the service with a null intent if it is killed.
        return START_STICKY
    }

    fun dispatchStartEvent(intent: Intent): IBinder? {
        // The intent is not read and null is always returned.
        dispatcher.onServicePreSuperOnBind()
        return null
    }

    fun dispatchCreateEvent(): Unit {
        // The dispatcher hook must run before super, as with each dispatch method here.
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()
    }

    fun dispatchDestroyEvent(): Unit {
        // This delivers the destroy event, which cancels lifecycleScope and so every collector.
        dispatcher.onServicePreSuperOnDestroy()
        super.onDestroy()
    }

    /**
     * Intent equality ignores extras, so requestCode keeps the PendingIntents apart. For example,
     * pausing files A and B with the same action and code would share one PendingIntent, and
     * FLAG_UPDATE_CURRENT would overwrite A's fileId with B's.
     */
    fun createServicePendingIntent(action: String, requestCode: Int, fileId: String): PendingIntent {
        return PendingIntent.getService(
            this, requestCode,
            Intent(this, ZenmeVoService::class.java)
                .setAction(action)
                .putExtra("fileId", fileId),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    companion object {
        /**
         * MainActivity calls this on every onCreate. With keep-alive off the service is not started.
         */
        fun start(context: Context) {
            // Reads the current setting once; when it is off, the method returns without starting
            // anything.
            if (!PeerManager.create(context).localSettings.value.foregroundServiceEnabled) return
            ContextCompat.startForegroundService(context, Intent(context, ZenmeVoService::class.java))
        }

        // 确保传输进度通知渠道存在
        fun createTransferChannel(context: Context) {
            // Returns silently when no NotificationManager is available.
            val nm = context.getSystemService(NotificationManager::class.java) ?: return
            if (nm.getNotificationChannel("zenmevo_transfer") == null) {
                // The channel is created at low importance and only when it is missing.
                nm.createNotificationChannel(
                    NotificationChannel("zenmevo_transfer", "ZenmeVo", NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
    }
}
