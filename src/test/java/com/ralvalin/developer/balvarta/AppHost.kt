package com.ralvalin.developer.balvarta

import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.sun.net.httpserver.HttpServer
import storyserver.StoryServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.time.Duration

/**
 * What the start runner and the tests share: the story server stand-in, which the app is pointed at
 * through balvarta.server, and a wait for the server's answers.
 */
object AppHost {

    lateinit var server: StoryServer

    /** Once per Robolectric sandbox; the property is set again, as another sandbox may have set it. */
    fun startServer() {
        if (!::server.isInitialized) {
            server = StoryServer()
            // Retrofit hands its callbacks to the main thread, as on a device, only where
            // java.vm.name is "Dalvik"; it reads the name once, when its Platform class is set up.
            val vmName = System.getProperty("java.vm.name")
            System.setProperty("java.vm.name", "Dalvik")
            try {
                Class.forName("retrofit2.Platform")
            } finally {
                System.setProperty("java.vm.name", vmName)
            }
        }
        System.setProperty("balvarta.server", server.url)
    }

    /**
     * Stops the stand-in and runs check once for each answer given to every request on its port
     * in its place, then once with nothing there, and starts the stand-in again.
     */
    fun withoutServer(vararg answers: Pair<Int, String>, check: () -> Unit) {
        val port = URI(server.url).port
        server.stop()
        try {
            for ((status, body) in answers) {
                val other = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
                other.createContext("/") { exchange ->
                    exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else 0)
                    exchange.responseBody.use { it.write(body.toByteArray()) }
                }
                other.start()
                try {
                    check()
                } finally {
                    other.stop(0)
                }
            }
            check()
        } finally {
            server = StoryServer(port)
        }
    }

    fun goOffline() {
        val connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
    }

    /** Runs the main looper, its clock moving on, until the condition holds or 10 s have passed. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
