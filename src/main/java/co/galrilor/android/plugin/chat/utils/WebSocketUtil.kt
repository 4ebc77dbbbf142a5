/*
 * Wraps an OkHttp WebSocket so that its callbacks, which OkHttp runs on its own threads, reach a
 * caller's listener through a Handler. Incoming text frames are decrypted with AesCBC before
 * delivery and outgoing text is encrypted, so both ends must share that cipher setup. Each socket
 * event is posted to the Handler as a message code (0 open, 1 text, 2 closed, 3 error, 4 binary),
 * and the Handler forwards it while a listener is set. Call start before send. close clears the
 * socket, listener and Handler, and events after that are dropped.
 */
package co.galrilor.android.plugin.chat.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

import co.galrilor.android.plugin.chat.vicLog

import java.net.URISyntaxException

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket

import okio.ByteString

class WebSocketUtil {
    /**
     * Null before start and after close; send then transmits nothing.
     */
    private var mSocketClient: WebSocket? = null
    private var mWebSocketListener: WebSocketListener? = null
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object, and that thread needs a Looper. Codes 1, 3 and 4 are dropped when msg.obj is
     * null. Every code is dropped once the listener is cleared.
     */
    @SuppressLint("HandlerLeak")
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> if (mWebSocketListener != null) {
                    mWebSocketListener!!.onOpen()
                }
                1 -> if (msg.obj != null) {
                    if (mWebSocketListener != null) {
                        mWebSocketListener!!.onMessage(msg.obj.toString())
                    }
                }
                2 -> if (mWebSocketListener != null) {
                    mWebSocketListener!!.onClose()
                }
                3 -> if (msg.obj != null) {
                    if (mWebSocketListener != null) {
                        mWebSocketListener!!.onError(msg.obj.toString())
                    }
                }
                4 -> if (msg.obj != null) {
                    if (mWebSocketListener != null) {
                        mWebSocketListener!!.onMessageByte(msg.obj.toString())
                    }
                }
            }
        }
    }

    /**
     * Stores the listener and opens a connection with a newly built OkHttpClient. The connection
     * completes asynchronously, and its results arrive only as Handler messages.
     */
    fun start(url: String, webSocketListener: WebSocketListener) {
        try {
            mWebSocketListener = webSocketListener
            val request = Request.Builder().url(url).build()
            mSocketClient = OkHttpClient().newBuilder().build()
                .newWebSocket(request, object : okhttp3.WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket?, response: Response?) {
                        if (handler != null) {
                            val message =
                                handler!!.obtainMessage(0)
                            message?.sendToTarget()
                        }
                    }

                    // Binary frames are forwarded as the ByteString's toString() text and are not
                    // decrypted.
                    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                        if (handler != null) {
                            val message =
                                handler!!.obtainMessage(4, bytes.toString())
                            message?.sendToTarget()
                        }
                    }

                    override fun onMessage(webSocket: WebSocket?, text: String?) {
                        vicLog("WebSocketUtil-message:",text)
                        // decrypt gets null for its other two arguments. The decrypted text, not
                        // the raw frame, becomes msg.obj.
                        val mess = AesCBC.getInstance().decrypt(text, null, null)
                        vicLog("WebSocketUtil-message:",mess)
                        if (handler != null) {
                            val message =
                                handler!!.obtainMessage(1, mess)
                            message?.sendToTarget()
                        }
                    }

                    override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
                        if (handler != null) {
                            val message =
                                handler!!.obtainMessage(2)
                            message?.sendToTarget()
                        }
                    }

                    // Uses the throwable's message, or toString() when the message is null. If t
                    // itself is null, error stays null and the Handler drops the code 3 message.
                    override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
                        var error: String? = null
                        if (t?.message == null) {
                            if (t != null) {
                                error = t.toString()
                            }
                        } else {
                            if (t != null) {
                                error = t.message
                            }
                        }
                        if (handler != null) {
                            val message =
                                handler!!.obtainMessage(3, error)
                            message?.sendToTarget()
                        }
                    }
                })
        } catch (e: URISyntaxException) {
            // Reported through the same code 3 path as socket failures.
            e.printStackTrace()
            if (handler != null) {
                val message = handler!!.obtainMessage(3, e.toString())
                message?.sendToTarget()
            }
        }
    }

    fun send(content: String) {
        try {
            // Newlines are removed from the cipher text so each message goes out as a single line.
            // Any exception, including a null from encrypt, is reported as code 3 instead of being
            // thrown.
            val mess = AesCBC.getInstance().encrypt(content)
            val msg = mess!!.replace("\n", "")
            mSocketClient?.send(msg)
        } catch (e: Exception) {
            if (handler != null) {
                val message = handler!!.obtainMessage(3, e.toString())
                message?.sendToTarget()
            }
        }
    }

    fun close() {
        // Sends a normal closure with code 1000, then cancel() drops the connection at once.
        // Because handler is cleared right after, a later onClosed callback does not reach the
        // listener.
        mSocketClient?.close(1000, "WebSocket_close")
        mSocketClient?.cancel()
        mSocketClient = null
        mWebSocketListener = null
        handler = null
    }

    /**
     * Callbacks run on the Handler's thread. onMessage gets decrypted text, onMessageByte gets a
     * binary frame's string form, and onError gets an exception message or description.
     */
    interface WebSocketListener {
        fun onOpen()
        fun onMessage(message: String)
        fun onMessageByte(message: String)
        fun onClose()
        fun onError(ex: String)
    }
}
