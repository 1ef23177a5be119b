/*
 * Instruments the cz.msebera httpclient. Each execute overload runs the real call. For HttpClient
 * instances it fills an IRMNetworkMsg with timing, URL, method, headers, status and size, then
 * hands it to ProductMonitorServiceAPI.updateNetworkMsg under its message id.
 * begin_apache_HttpClient_execute must run before the call, because it picks the id (the request's
 * hash code, or its POST entity's hash code) and captures request headers; the end helpers run
 * afterwards and set the response entity's hash code as the response id. The entity and
 * EntityUtils hooks key their post-data messages and AlertOnFinishInputStream wrappers by those
 * same entity hash codes, which is how request body, request and response stream meet in the
 * service. Below SDK level 9 the hooks record nothing, and clients that are not HttpClient
 * instances are reached by reflection and never recorded.
 */
package com.hp.rum.mobile.hooks;

import android.os.Build;
import android.webkit.URLUtil;

import com.hp.rum.mobile.rmactions.IRMNetworkMsg;
import com.hp.rum.mobile.rmservice.ProductMonitorServiceAPI;
import com.hp.rum.mobile.rmservice.RMSettings;
import com.hp.rum.mobile.utils.RLog;
import com.hp.rum.mobile.utils.SystemHelpers;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.BasicHttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds only static hooks and helpers and keeps no mutable state. Everything about one call
 * travels in the local IRMNetworkMsg or in the hash-code ids that the hooks share with the
 * service.
 */
public class mseberaApacheNetworkHooks {

    /**
     * Base log tag; each call site appends a suffix such as ".Apache" or ".fail.here" to tell the
     * steps apart in the log.
     */
    private static final String TAG = RMSettings.LOG_TAG_PREFIX + ".mseberaApacheNetworkHooks";
    /**
     * Header name added to outgoing requests only when SystemHelpers.isDebug() is true. Its value
     * is a fresh 32-character UUID per request, see apache_HttpClient_addDebugHeader.
     */
    private static final String DEBUG_HEADER = "X-RUM-PROBE-COL";

    // EXECUTE //

    @HPHookReplacerMethod
    public static CloseableHttpResponse apache_HttpClient_execute(Object client,
                                                                  HttpUriRequest request, HttpContext context) throws IOException {
        // Stays null, and is returned as null, when the reflective path finds no method or the
        // invoked method fails with anything other than an IOException.
        CloseableHttpResponse res = null;

        // Below SDK level 9 the call is passed straight through and no message is built. If the
        // reflective lookup there finds nothing, control falls through to the code below, which
        // looks the method up again.
        if (Build.VERSION.SDK_INT < 9) {
            if (client instanceof HttpClient) {
                return (CloseableHttpResponse) ((HttpClient) client).execute(request, context);
            } else {
                try {
                    Method m = getMethodToExecute(client.getClass(),
                            HttpUriRequest.class, HttpContext.class);

                    if (m != null) {
                        m.setAccessible(true);
                        return (CloseableHttpResponse) m.invoke(client,
                                request, context);
                    }
                } catch (InvocationTargetException | IllegalAccessException ignore) { }
            }
        }

        // Created for every call that passes the SDK check, but only filled and sent on the
        // HttpClient path.
        final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();

        if (client instanceof HttpClient) {

            long requestTime = 0;
            try {
                // Must run before execute: it assigns the message id and captures the request
                // headers, including any debug header it adds. requestTime is read after it, so
                // the hook's own work is not timed; if this block throws, requestTime stays 0.
                begin_apache_HttpClient_execute(request, message);
                requestTime = System.currentTimeMillis();
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
            // EXECUTE //
            try {
                // In this overload a failure from execute is logged and then rethrown to the
                // caller, so no message is sent for it.
                res = (CloseableHttpResponse) ((HttpClient) client).execute(request, context);
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + "jordan "+ e.getMessage(), e, "General Error");
                throw e;
            }

            try {
                // Taken right after execute returns, before the caller has read the body. The span
                // from requestTime to responseStart therefore covers the call up to the returned
                // response.
                long responseStart = System.currentTimeMillis();
                apache_HttpClient_execute_set_request_response_time(message, requestTime, responseStart);
                apache_HttpClient_execute_set_location_and_method(message, request);
                // Passing message.getMsgId() lets set_response_params reuse the id chosen by
                // begin. That id is -1 only when the request was null, and then the response
                // entity's hash code becomes the id.
                apache_HttpClient_execute_set_response_params(message, res, message.getMsgId());
                // Sent even when set_response_params left the message not ready, as for a 200
                // response that carries an entity.
                sendToService(message, "apache_HttpClient_execute(HttpClient client,HttpUriRequest request,HttpContext context)");
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        } else {
            // A client that is not an HttpClient is invoked reflectively and never recorded. A
            // null method or an access failure returns null to the caller, while an IOException
            // thrown by the invoked method is passed on.
            try {
                RLog.logTag('i', TAG + ".apache execute", "calling original method, object is not instanceof HttpClient ");
                Method m = getMethodToExecute(client.getClass(),
                        HttpUriRequest.class, HttpContext.class);

                if (m != null) {
                    m.setAccessible(true);
                    res = (CloseableHttpResponse) m.invoke(client,request, context);
                } else {
                    RLog.logTag('e', TAG + "apache.getMethod"," got method == null ");
                }
            } catch (InvocationTargetException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
            } catch (IllegalAccessException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }

        }

        return res;
    }

    /**
     * Same flow as the (request, context) overload, without a context. Here execute is not wrapped
     * in a try, so its exception propagates and no message is sent for that call.
     */
    @HPHookReplacerMethod
    public static CloseableHttpResponse apache_HttpClient_execute(Object client,
                                                                  HttpUriRequest request) throws IOException {
        CloseableHttpResponse res = null;

        if (Build.VERSION.SDK_INT < 9) {
            if (client instanceof HttpClient) {
                return (CloseableHttpResponse) ((HttpClient) client).execute(request);
            } else {
                try {
                    Method m = getMethodToExecute(client.getClass(),
                            HttpUriRequest.class);
                    if (m != null) {
                        m.setAccessible(true);
                        return (CloseableHttpResponse) m.invoke(client,
                                request);
                    }
                } catch (InvocationTargetException | IllegalAccessException ignore) { }
            }
        }

        final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();

        RLog.logTag('i',TAG + "apache execute","in apache_HttpClient_execute(Object client,HttpUriRequest request)");
        if (client instanceof HttpClient) {

            long requestTime = 0;
            try {
                begin_apache_HttpClient_execute(request, message);
                // Logs the id pair right after begin; comparing it with the three logs after
                // execute shows how each setter changes the message and response ids.
                RLog.logTag('i',TAG + "apache execute." + Thread.currentThread().getId(),"MsgId: %d responseId: %d",message.getMsgId(),message.getResponseId());
                requestTime = System.currentTimeMillis();
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
            // EXECUTE //
            res = (CloseableHttpResponse) ((HttpClient) client).execute(request);

            try {
                long responseStart = System.currentTimeMillis();
                apache_HttpClient_execute_set_request_response_time(message, requestTime, responseStart);
                RLog.logTag('i',TAG + "apache execute.after1" + Thread.currentThread().getId(),"MsgId: %d responseId: %d",message.getMsgId(),message.getResponseId());
                apache_HttpClient_execute_set_location_and_method(message, request);
                RLog.logTag('i',TAG + "apache execute.after2" + Thread.currentThread().getId(),"MsgId: %d responseId: %d",message.getMsgId(),message.getResponseId());
                apache_HttpClient_execute_set_response_params(message, res,message.getMsgId());
                RLog.logTag('i',TAG + "apache execute.after3" + Thread.currentThread().getId(),"MsgId: %d responseId: %d",message.getMsgId(),message.getResponseId());
                sendToService(message, "apache_HttpClient_execute(HttpClient client,HttpUriRequest request)");
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        } else {
            try {
                // Lists only the methods declared on the client's own class, while
                // getMethodToExecute also searches superclasses, so the method may be found even
                // if it is absent from this list.
                RLog.logTag('i', TAG + ".apache execute", "calling original method, object is not instanceof HttpClient, client of type: %s the methods are: %s"
                        ,client.getClass().getCanonicalName(), Arrays.asList(client.getClass().getDeclaredMethods()));
                Method m = getMethodToExecute(client.getClass(),
                        HttpUriRequest.class);

                if (m != null) {
                    m.setAccessible(true);
                    res = (CloseableHttpResponse) m.invoke(client,request);
                } else {
                    RLog.logTag('e', TAG + "apache.getMethod"," got method == null ");
                }
            } catch (InvocationTargetException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
            } catch (IllegalAccessException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }

        }

        return res;
    }

    /**
     * Handler-based overload: execute returns whatever the handler produced. The response side is
     * recorded only when that result is itself an HttpResponse.
     */
    @HPHookReplacerMethod
    public static Object apache_HttpClient_execute(Object client,
                                                   HttpUriRequest request, ResponseHandler responseHandler,
                                                   HttpContext context) throws IOException {

        Object res = null;

        if (Build.VERSION.SDK_INT < 9) {
            if (client instanceof HttpClient) {
                return ((HttpClient) client).execute(request, responseHandler,
                        context);
            } else {
                try {
                    Method m = getMethodToExecute(client.getClass(),
                            HttpUriRequest.class, ResponseHandler.class,
                            HttpContext.class);
                    if (m != null) {
                        m.setAccessible(true);
                        return m.invoke(client, request, responseHandler,
                                context);
                    }
                } catch (InvocationTargetException | IllegalAccessException ignore) { }
            }
        }

        final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();

        if (client instanceof HttpClient) {
            long requestTime = 0;
            try {
                begin_apache_HttpClient_execute(request, message);
                // The message is sent once before the call, so the service already holds the id
                // and the request headers even when the handler's result is not an HttpResponse
                // and nothing is sent afterwards.
                sendToService(message, "apache_HttpClient_execute(HttpClient client,HttpUriRequest request,ResponseHandler handler,HttpContext context)");
                requestTime = System.currentTimeMillis();
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }

            // Not wrapped in a try: an exception from the call or from the handler propagates and
            // skips the second send.
            res = ((HttpClient) client).execute(request, responseHandler, context);

            try {
                if (res instanceof HttpResponse) {

                    long responseStart = System.currentTimeMillis();
                    apache_HttpClient_execute_set_request_response_time(message, requestTime, responseStart);
                    apache_HttpClient_execute_set_location_and_method(message, request);
                    apache_HttpClient_execute_set_response_params(message, (HttpResponse) res,message.getMsgId());
                    sendToService(message, "apache_HttpClient_execute(HttpClient client,HttpUriRequest request,ResponseHandler handler,HttpContext context)");
                } else {
                    // For a result that is not an HttpResponse only its type is logged; the send
                    // before the call is then the only record of this request.
                    RLog.logTag('i', TAG + ".not HttpResponse", "res ID: %d res is of type: %s", message.getMsgId(), res.getClass().toString());
                }
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        } else {
            try {
                RLog.logTag('i', TAG + ".apache execute", "calling original method, object is not instanceof HttpClient ");
                Method m = getMethodToExecute(client.getClass(),
                        HttpUriRequest.class, ResponseHandler.class,
                        HttpContext.class);
                if (m != null) {
                    m.setAccessible(true);
                    res = m.invoke(client,request, responseHandler,
                            context);
                } else {
                    RLog.logTag('e', TAG + "apache.getMethod"," got method == null ");
                }
            } catch (InvocationTargetException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
            } catch (IllegalAccessException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        }

        return res;
    }

    /**
     * Same as the handler overload above, without a context. Here a result that is not an
     * HttpResponse is returned with no log line.
     */
    @HPHookReplacerMethod
    public static Object apache_HttpClient_execute(Object client,HttpUriRequest request, ResponseHandler responseHandler) throws IOException {
        Object res = null;
        if (Build.VERSION.SDK_INT < 9) {
            if (client instanceof HttpClient) {
                return ((HttpClient) client).execute(request, responseHandler);
            } else {
                try {
                    RLog.logTag('i', TAG + ".apache execute", "calling original method, object is not instanceof HttpClient ");
                    Method m = getMethodToExecute(client.getClass(),
                            HttpUriRequest.class, ResponseHandler.class);
                    if (m != null) {
                        m.setAccessible(true);
                        return m.invoke(client, request, responseHandler);
                    }
                } catch (InvocationTargetException | IllegalAccessException ignore) { }
            }
        }

        final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();

        if (client instanceof HttpClient) {

            long requestTime = 0;
            try {
                begin_apache_HttpClient_execute(request, message);
                sendToService(message, "apache_HttpClient_execute(HttpClient client,HttpUriRequest request,ResponseHandler handler)");
                requestTime = System.currentTimeMillis();
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }

            // EXECUTE //
            res = ((HttpClient) client).execute(request, responseHandler);

            try {
                if (res instanceof HttpResponse) {
                    long responseStart = System.currentTimeMillis();
                    apache_HttpClient_execute_set_request_response_time(message, requestTime, responseStart);
                    apache_HttpClient_execute_set_location_and_method(message, request);
                    apache_HttpClient_execute_set_response_params(message, (HttpResponse) res,message.getMsgId());
                    sendToService(message, "apache_HttpClient_execute(HttpClient client,HttpUriRequest request,ResponseHandler handler)");
                }
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }

        } else {
            try {
                RLog.logTag('i',TAG + ".apache execute","calling original method, object is not instanceof HttpClient ");
                Method m = getMethodToExecute(client.getClass(),
                        HttpUriRequest.class, ResponseHandler.class);

                if (m != null) {
                    m.setAccessible(true);
                    res = m.invoke(client,request, responseHandler);
                } else {
                    RLog.logTag('e', TAG + "apache.getMethod"," got method == null ");
                }
            } catch (InvocationTargetException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
            } catch (IllegalAccessException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        }

        return res;
    }

    /**
     * HttpHost overload: the request line may carry a path relative to the target, so the URL is
     * built from the target host inside apache_HttpClient_execute_end.
     */
    @HPHookReplacerMethod
    public static CloseableHttpResponse apache_HttpClient_execute(Object client, HttpHost target, HttpRequest request) throws IOException {
        CloseableHttpResponse res = null;
        if (Build.VERSION.SDK_INT < 9) {
            if (client instanceof HttpClient) {
                return (CloseableHttpResponse) ((HttpClient) client).execute(target, request);
            } else {
                try {
                    Method m = getMethodToExecute(client.getClass(),
                            HttpHost.class, HttpRequest.class);
                    if (m != null) {
                        m.setAccessible(true);
                        return (CloseableHttpResponse) m.invoke(client, target, request);
                    }
                } catch (InvocationTargetException | IllegalAccessException ignore) { }
            }
        }

        final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();

        if (client instanceof HttpClient) {

            // Only an HttpUriRequest is recorded, since the end step needs its request line and
            // method.
            if (request instanceof HttpUriRequest) {

                int messageId = 0;
                long requestTime = 0;
                try {
                    // begin's return is kept and passed to the end step; it stays 0 if this block
                    // throws.
                    messageId = begin_apache_HttpClient_execute(request, message);
                    requestTime = System.currentTimeMillis();
                } catch (Exception e) {
                    RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                }
                // EXECUTE //
                res = (CloseableHttpResponse) ((HttpClient) client).execute(target, request);

                try {
                    long responseStart = System.currentTimeMillis();
                    // The end step fills time, URL, method and response fields into the message
                    // before the single send below.
                    apache_HttpClient_execute_end(target, (HttpUriRequest) request, message, res, messageId, requestTime, responseStart);
                    sendToService(message, " apache_HttpClient_execute(HttpClient client,HttpHost host,HttpRequest request)");
                } catch (Exception e) {
                    RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                }
            } else {
                // Requests of any other type run directly. begin was not called, so neither a
                // message nor the ready closing entry is registered for them.
                res = (CloseableHttpResponse) ((HttpClient) client).execute(target, request);
            }
        } else {
            try {
                RLog.logTag('i', TAG + ".apache execute", "calling original method, object is not instanceof HttpClient ");
                Method m = getMethodToExecute(client.getClass(),
                        HttpHost.class, HttpRequest.class);

                if (m != null) {
                    m.setAccessible(true);
                    res = (CloseableHttpResponse) m.invoke(client, target, request);
                } else {
                    RLog.logTag('e', TAG + "apache.getMethod", " got method == null ");
                }
            } catch (InvocationTargetException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
            } catch (IllegalAccessException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        }

        return res;
    }

    /**
     * Unlike the other HttpHost overloads, this one records only when the client is an HttpClient
     * and the request is an HttpUriRequest. An HttpClient given any other request type goes to the
     * reflective branch.
     */
    @HPHookReplacerMethod
    public static Object apache_HttpClient_execute(Object client, HttpHost target, HttpRequest request, ResponseHandler responseHandler) throws IOException {
        Object res = null;
        if (Build.VERSION.SDK_INT < 9) {
            if (client instanceof HttpClient) {
                return ((HttpClient) client).execute(target, request, responseHandler);
            } else {
                try {
                    Method m = getMethodToExecute(client.getClass(),
                            HttpHost.class, HttpRequest.class,
                            ResponseHandler.class);
                    if (m != null) {
                        m.setAccessible(true);
                        return m.invoke(client, target, request, responseHandler);
                    }
                } catch (InvocationTargetException | IllegalAccessException ignore) { }
            }
        }

        final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();

        if ((request instanceof HttpUriRequest) && (client instanceof HttpClient)) {
            long requestTime = 0;
            try {
                begin_apache_HttpClient_execute(request, message);
                requestTime = System.currentTimeMillis();
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
            // EXECUTE //
            res = ((HttpClient) client).execute(target, request, responseHandler);

            if (request instanceof HttpUriRequest) {
                try {
                    if (res instanceof HttpResponse) {
                        long responseStart = System.currentTimeMillis();
                        // Uses the end overload that takes the response last. Nothing is sent when
                        // the handler's result is not an HttpResponse.
                        apache_HttpClient_execute_end(target, (HttpUriRequest) request, message, requestTime, responseStart, (HttpResponse) res);
                        sendToService(message, "apache_HttpClient_execute(HttpClient client,HttpHost host,HttpRequest request,ResponseHandler handler)");
                    }
                } catch (Exception e) {
                    RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                }
            }

        } else {
            try {
                RLog.logTag('i', TAG + ".apache execute", "calling original method, object is not instanceof HttpClient ");
                Method m = getMethodToExecute(client.getClass(),
                        HttpHost.class, HttpRequest.class,
                        ResponseHandler.class);

                if (m != null) {
                    m.setAccessible(true);
                    res = m.invoke(client, target, request, responseHandler);
                } else {
                    RLog.logTag('e', TAG + "apache.getMethod", " got method == null ");
                }
            } catch (InvocationTargetException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
            } catch (IllegalAccessException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        }

        return res;
    }

    /**
     * begin runs for any HttpRequest here, but the end step and the send happen only for an
     * HttpUriRequest whose handler result is an HttpResponse. Otherwise the message built so far
     * is dropped, although begin has already stored its ready closing entry.
     */
    @HPHookReplacerMethod
    public static Object apache_HttpClient_execute(Object client,HttpHost target, HttpRequest request, ResponseHandler responseHandler, HttpContext context) throws IOException {
        Object res = null;
        if (Build.VERSION.SDK_INT < 9) {
            if (client instanceof HttpClient) {
                return ((HttpClient) client).execute(target, request,
                        responseHandler, context);
            } else {
                try {
                    Method m = getMethodToExecute(client.getClass(),
                            HttpHost.class, HttpRequest.class,
                            ResponseHandler.class, HttpContext.class);
                    if (m != null) {
                        m.setAccessible(true);
                        return m.invoke(client, target, request,
                                responseHandler, context);
                    }
                } catch (InvocationTargetException | IllegalAccessException ignore) { }
            }
        }

        final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();

        if (client instanceof HttpClient) {
            long requestTime = 0;
            try {
                begin_apache_HttpClient_execute(request, message);
                requestTime = System.currentTimeMillis();
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
            // An exception from the call or the handler propagates here, and nothing further is
            // sent.
            res = ((HttpClient) client).execute(target, request,
                    responseHandler, context);
            try {
                if (res instanceof HttpResponse && request instanceof HttpUriRequest) {
                    long responseStart = System.currentTimeMillis();
                    apache_HttpClient_execute_end(target, (HttpUriRequest) request, message, requestTime, responseStart, (HttpResponse) res);
                    sendToService(message, "apache_HttpClient_execute(HttpClient client,HttpHost host,HttpRequest request,ResponseHandler handler,HttpContext context)");
                }
            } catch (Exception e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        } else {
            try {
                RLog.logTag('i', TAG + ".apache execute", "calling original method, object is not instanceof HttpClient ");
                Method m = getMethodToExecute(client.getClass(),
                        HttpHost.class, HttpRequest.class,
                        ResponseHandler.class, HttpContext.class);
                if (m != null) {
                    m.setAccessible(true);
                    res = m.invoke(client, target, request, responseHandler, context);
                } else {
                    RLog.logTag('e', TAG + "apache.getMethod"," got method == null ");
                }
            } catch (InvocationTargetException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
            } catch (IllegalAccessException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        }

        return res;
    }

    /**
     * Same shape as the (target, request) overload, adding a context and a debug-only stack trace
     * log.
     */
    @HPHookReplacerMethod
    public static CloseableHttpResponse apache_HttpClient_execute(Object client, HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        CloseableHttpResponse res = null;
        if (Build.VERSION.SDK_INT < 9) {
            if (client instanceof HttpClient) {
                return (CloseableHttpResponse) ((HttpClient) client).execute(target, request, context);
            } else {
                try {
                    Method m = getMethodToExecute(client.getClass(),
                            HttpHost.class, HttpRequest.class,
                            HttpContext.class);
                    if (m != null) {
                        m.setAccessible(true);
                        return (CloseableHttpResponse) m.invoke(client, target, request, context);
                    }
                } catch (InvocationTargetException | IllegalAccessException ignore) { }
            }
        }

        // Built before the type checks, so it is discarded unused on the branches that do not
        // record.
        final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();

        if (client instanceof HttpClient) {
            if (request instanceof HttpUriRequest) {
                long requestTime = 0;
                try {
                    // In debug mode the full caller stack is logged to show which code issued the
                    // request.
                    if (SystemHelpers.isDebug()) {
                        RLog.logTag('i', TAG, "trace :%s",
                                Arrays.asList(Thread.currentThread().getStackTrace()));
                    }
                    begin_apache_HttpClient_execute(request, message);
                    requestTime = System.currentTimeMillis();
                } catch (Exception e) {
                    RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                }

                // EXECUTE //
                res = (CloseableHttpResponse) ((HttpClient) client).execute(target, request, context);

                try {
                    long responseStart = System.currentTimeMillis();
                    // The id is read back from the message rather than from begin's return value;
                    // the cast to int fits the end overload's parameter type.
                    apache_HttpClient_execute_end(target, (HttpUriRequest) request, message, res, (int)message.getMsgId(), requestTime, responseStart);
                    sendToService(message, " apache_HttpClient_execute(HttpClient client,HttpHost host,HttpRequest request,HttpContext context)");
                } catch (Exception e) {
                    RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                }
            } else {
                res = (CloseableHttpResponse) ((HttpClient) client).execute(target, request, context);
            }
        } else {
            try {
                RLog.logTag('i', TAG + ".apache execute", "calling original method, object is not instanceof HttpClient ");
                Method m = getMethodToExecute(client.getClass(),
                        HttpHost.class, HttpRequest.class, HttpContext.class);
                if (m != null) {
                    m.setAccessible(true);
                    res = (CloseableHttpResponse) m.invoke(client, target, request, context);
                } else {
                    RLog.logTag('e', TAG + "apache.getMethod"," got method == null ");
                }
            } catch (InvocationTargetException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
            } catch (IllegalAccessException e) {
                RLog.logTagWithException('e', TAG + ".fail.here", e, "General Error");
            }
        }

        return res;
    }

    /**
     * Looks up the declared "execute" method with the given parameter types
     * on the given class and then on its superclasses.
     * It returns null if the method cannot be found.
     */

    private static Method getMethodToExecute(Class c, Class<?>... parameterTypes) {
        // Moves up one class for each NoSuchMethodException. For example, for a client class B
        // whose superclass A declares execute(HttpUriRequest), the lookup on B fails, c becomes A,
        // and A's method is returned. Reaching java.lang.Object ends the loop with null, so Object
        // itself is never searched. Only exact parameter types match.
        Method m = null;
        while (!c.getCanonicalName().equals("java.lang.Object")) {
            try {
                m = c.getDeclaredMethod("execute", parameterTypes);
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
                continue;
            }
            return m;
        }
        return m;
    }


    /**
     * Formats parameter types for display. {String.class, null} gives "(java.lang.String, null)",
     * and a null or empty array gives "()".
     */
    private static String argumentTypesToString(Class<?>[] argTypes) {
        StringBuilder buf = new StringBuilder();
        buf.append("(");
        if (argTypes != null) {
            for (int i = 0; i < argTypes.length; i++) {
                if (i > 0) {
                    buf.append(", ");
                }
                Class<?> c = argTypes[i];
                buf.append(c == null ? "null" : c.getName());
            }
        }
        buf.append(")");
        return buf.toString();
    }

    // GETCONTENT //

    @HPHookReturningVoid
    public static void on_HttpEntity_new(HttpEntity httpEntity, Object content) throws java.io.IOException {

        // Runs when an entity is created with content. Below SDK level 9 it records nothing.
        if (Build.VERSION.SDK_INT < 9) { return; }

        if (Build.VERSION.SDK_INT >= 9) {
            try {

                String postData = null;

                // The entity's hash code is the id. begin_apache_HttpClient_execute switches to
                // this same value for an HttpPost that carries this entity, so this post data and
                // that request share one key.
                final int messageId = httpEntity.hashCode();

                RLog.logTag('i',TAG + ".Apache.PostData" +
                        "." + "apache.execute","Apache HttpEntity created. %s",messageId);

                final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();
                message.setMsgId(messageId);

                if (content instanceof String) {
                    postData = (String)content;
                } else if (content instanceof Iterable) {
                    Iterable iterable = (Iterable)content;
                    StringBuilder builder = new StringBuilder();
                    final Iterator iter = iterable.iterator();
                    while (iter.hasNext()) {
                        builder.append(iter.next().toString());
                        builder.append("&");
                    }
                    postData = builder.toString();
                }

                if (postData != null) {
                    RLog.logTag('i', TAG + ".Apache.PostData", "Post data was found %s", postData);

                    message.setPostData(postData);
                }

                // The method is set to POST and the message is sent even when no post data was
                // extracted.
                message.setClientMethod("POST");

                sendToService(message,"on_HttpEntity_new(HttpEntity httpEntity,String string)");
            } catch (Exception e) {

                // Failures are logged and swallowed, so entity creation goes on unaffected.
                RLog.logTagWithException('e',
                        TAG + ".Apache.PostData",
                        e, "Error in trying get post data: %s the ST is: %s"
                        , e.getMessage());
            }
        }
    }

    /**
     * Replaces an InputStream content with an AlertOnFinishInputStream keyed by the entity's hash
     * code; content of any other type is left as it is.
     */
    @HPHookReturningVoid
    public static void on_HttpEntity_setContent(BasicHttpEntity basicHttpEntity, Object content) throws IOException {

        if (Build.VERSION.SDK_INT < 9) { return; }

        if (Build.VERSION.SDK_INT >= 9) {
            if (content instanceof InputStream) {
                RLog.logTag('i', TAG + ".Apache.PostData", " instrumenting set content for HttpEntity");
                AlertOnFinishInputStream ais = null;
                try {
                    InputStream is = (InputStream) content;
                    // This is the same id that set_response_params stores as responseId for this
                    // entity, which lets the service tie the end of the stream to a message.
                    int id = basicHttpEntity.hashCode();
                    ais = new AlertOnFinishInputStream(is, id);
                    RLog.logTag('w', TAG + ".Apache.PostData", "InputStream - decorated with alert, Response ID=%s", id);
                }catch (Exception e){

                    RLog.logTagWithException('e',TAG + ".Apache.PostData", e,"Exception on decorating response's Input Stream");
                }

                basicHttpEntity.setContent(ais);
            }

        }
    }

    /**
     * Reads the whole body as text, records it as post data under the entity's hash code, then
     * rewinds the stream.
     */
    @HPHookReturningVoid
    public static void after_HttpEntity_new_InputStream(HttpEntity httpEntity, InputStream inStream) throws IOException {

        if (Build.VERSION.SDK_INT < 9) { return; }

        if (Build.VERSION.SDK_INT >= 9) {

            final int messageId = httpEntity.hashCode();
            RLog.logTag('i',TAG + ".Apache.PostData",
                    "Apache HttpEntity  InputString MID= %d the inStream is of type: %s",messageId,inStream.getClass().getCanonicalName());

            // A stream that cannot be rewound is left unread for the entity's consumer.
            if (!inStream.markSupported()) {
                // Returns before the stream is read, so nothing is sent for this entity.
                return;
            }

            // InputStreamReader uses the platform default charset. readLine drops line terminators
            // and "\n" is appended after each line, so "a\r\nb" is recorded as "a\nb\n".
            InputStreamReader inputStreamReader = new InputStreamReader(inStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);

            StringBuilder post = new StringBuilder();

            String line = reader.readLine();

            while (line != null) {
                post.append(line);
                post.append("\n");
                line = reader.readLine();
            }
            RLog.logTag('i',TAG + ".Apache.PostData","post data = %s", post.toString());

            final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();
            message.setMsgId(messageId);
            message.setPostData(post.toString());
            message.setClientMethod("POST");

            // reset returns the stream to its mark so the entity's consumer can read the body
            // again; this is why streams without mark support are skipped above. It comes before
            // the send, so the stream is rewound even if the send throws.
            inStream.reset();

            sendToService(message, "after_HttpEntity_new");
        }
    }

    /**
     * From SDK level 9 the returned stream is wrapped so its end can be reported under the
     * entity's hash code.
     */
    @HPHookReplacerMethod
    public static InputStream on_HttpEntity_getContent(HttpEntity httpEntity) throws IOException {

        if (Build.VERSION.SDK_INT < 9) {

            return httpEntity.getContent();
        } else {

            return HttpEntityInputStream_Get_Content(httpEntity, TAG + ".Apache.getContent", "in get content HttpEntity");
        }
    }

    /**
     * Same as on_HttpEntity_getContent for a StringEntity, with its own log text.
     */
    @HPHookReplacerMethod
    public static InputStream on_StringEntity_getContent(StringEntity stringEntity)  throws IOException {

        if (Build.VERSION.SDK_INT < 9) {

            return stringEntity.getContent();
        } else {

            return HttpEntityInputStream_Get_Content(stringEntity, TAG+".Apache.getContent", "in get content StringEntity");
        }
    }

    // EntityUtils //

    @HPHookReplacerMethod
    public static String on_EntityUtils_toString(HttpEntity entity,String defaultCharset) throws IOException {

        // EntityUtils.toString consumes the entity. From SDK level 9 the helper below also records
        // the text it produced.
        if (Build.VERSION.SDK_INT < 9) {
            return EntityUtils.toString(entity,defaultCharset);
        } else {

            return on_toString_EntityUtils(entity, defaultCharset);
        }
    }

    @HPHookReplacerMethod
    public static String on_EntityUtils_toString(HttpEntity entity) throws IOException {

        if (Build.VERSION.SDK_INT < 9) {
            return EntityUtils.toString(entity);
        } else {

            // A null charset makes the helper call the one-argument EntityUtils.toString instead
            // of passing null on.
            return on_toString_EntityUtils(entity, null);
        }
    }

    // HELPERS //

    private static String on_toString_EntityUtils(HttpEntity entity, String defaultCharset) throws IOException {

        // Reads the entity once and returns that same string. The caller gets the content, and the
        // service gets a copy as post data keyed by the entity's hash code. An IOException from
        // reading propagates before any message is built.
        String postContent;
        if (defaultCharset == null){
            postContent = EntityUtils.toString(entity);
        }else{
            postContent = EntityUtils.toString(entity, defaultCharset);
        }

        final IRMNetworkMsg message = ProductMonitorServiceAPI.newNetworkMessage();
        message.setMsgId(entity.hashCode());
        message.setPostData(postContent);
        message.setClientMethod("POST");

        // The label names which overload ran: a non-null charset appends ", String
        // defaultCharset)".
        sendToService(message, "on_toString_EntityUtils(StringEntity stringEntity"
                + (defaultCharset == null ? ")" : ", String defaultCharset)"));

        return postContent;
    }

    /**
     * Gets the entity's stream and returns an AlertOnFinishInputStream around it when wrapping
     * succeeds. If wrapping fails, the plain stream is returned so the caller can still read.
     */
    private static InputStream HttpEntityInputStream_Get_Content(HttpEntity httpEntity, String tag, String data) throws IOException {

        InputStream is = httpEntity.getContent();

        // Debug-only trace of the entity and stream runtime types and the caller stack.
        if (SystemHelpers.isDebug()) {

            RLog.logTag('i', tag, "%s the entity is of type: %s  the is is of type: %s trace : %s",
                    data, httpEntity.getClass().getCanonicalName(), is.getClass().getCanonicalName(),
                    Arrays.asList(Thread.currentThread().getStackTrace()));
        }

        try {

            // Equals the responseId that set_response_params sets for this entity, which connects
            // the stream to the message of its execute call.
            int id = httpEntity.hashCode();
            AlertOnFinishInputStream ais = new AlertOnFinishInputStream(is, id);
            is = ais;
            RLog.logTag('w', tag, "InputStream - decorated with alert, Response ID=%s", id);

        } catch (Exception e) {

            // The stack trace is rendered into a string so that it fits in a single log entry.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);

            RLog.logTag('e', tag, "Exception on decorating response's Input Stream: %s stackTrace: %s"
                    ,e.getMessage(), baos.toString());
        }

        return is;

    }

    /**
     * End step for the HttpHost overloads. The three setters run in order; a failure stops the
     * remaining ones and is logged, and the caller still sends whatever was set.
     */
    private static void apache_HttpClient_execute_end(HttpHost host, HttpUriRequest request, IRMNetworkMsg message, long requestTime, long responseStart, HttpResponse res) {

        try {

            apache_HttpClient_execute_set_request_response_time(message, requestTime, responseStart);
            // set_host is used instead of set_location_and_method because the request line may be
            // relative to the target host.
            apache_HttpClient_execute_set_host(host, request, message);
            apache_HttpClient_execute_set_response_params(message, res,message.getMsgId());

        } catch (Exception e) {

            RLog.logTagWithException('e',
                    TAG + ".Apache",
                    e, "Failed to analyze Http request / response and notify service");
        }
    }

    /**
     * Same three steps as the overload above; only the parameter order differs.
     */
    private static void apache_HttpClient_execute_end(HttpHost host, HttpUriRequest request, IRMNetworkMsg message, HttpResponse res, int messageId, long requestTime, long responseStart) {
        try {
            apache_HttpClient_execute_set_request_response_time(message, requestTime, responseStart);
            apache_HttpClient_execute_set_host(host, request, message);
            apache_HttpClient_execute_set_response_params(message, res,message.getMsgId());
        } catch (Exception e) {
            RLog.logTagWithException('e',
                    TAG + ".Apache",
                    e, "Failed to analyze Http request / response and notify service");
        }
    }

    /**
     * Records status, response headers, response id and size, and decides readiness. Any status
     * other than 200, such as 404 or 304, marks the message ready for sending at once, and so does
     * a response with no entity. A 200 response with an entity is left not ready here.
     */
    private static void apache_HttpClient_execute_set_response_params(IRMNetworkMsg message, HttpResponse res, long messageId) {

        RLog.logTag('i', TAG + ".Apache", "IN HTTP RESPONSE - set response params");

        try {
            int responseCode = res.getStatusLine().getStatusCode();

            message.setResponseCode(responseCode);

            if (responseCode != 200){
                message.setReadyForSending(true);
            }

            Header[] responseHeaders = res.getAllHeaders();
            if (responseHeaders != null && responseHeaders.length > 0){
                String headerString = getHeaderStrings(responseHeaders);

                RLog.logTag('i', TAG + ".Apache", "Extracted response headers");

                message.setResponseHeaders(headerString);
            }

            HttpEntity entity = res.getEntity();
            if (entity != null) {
                // messageId is -1 only when begin found no request. The response entity's hash
                // code then serves as the message id, so the message id and the response id are
                // equal.
                if (messageId == -1){
                    messageId = entity.hashCode();
                    message.setMsgId(messageId);
                    RLog.logTag('w', TAG + ".Apache", "Message ID set to %d in response, no msg Id was set before",messageId);
                }

                // The entity's hash code is the same id that on_HttpEntity_getContent and the
                // EntityUtils hooks use for this entity.
                int responseId = entity.hashCode();
                RLog.logTag('i', TAG + ".Apache","set responseId: %s",responseId);
                message.setResponseId(responseId);
                RLog.logTag('w', TAG + ".Apache", "Matching created - Message ID: %d to Response ID: %d",messageId,responseId);

                long contentLength = entity.getContentLength();
                // A length of -1 (unknown, as with chunked bodies) or 0 leaves the size unset.
                if (contentLength > 0){
                    message.setResponseSize(contentLength);
                }
            }else{
                RLog.logTag('i', TAG + ".Apache", "get entity null for res with ID: %s",messageId);
                message.setReadyForSending(true);
                // Falls back to the response's hash code when no id was ever set, so the message
                // still has a key for sendToService.
                if (message.getMsgId() == -1){
                    message.setMsgId(res.hashCode());
                }
            }

        } catch (Exception e) {
            RLog.logTagWithException('e', TAG + ".fail.here1", e, "General Error");
        }
    }

    /**
     * Sets the method and an absolute URL from the request line, resolving a path against the
     * target host. With a null host or a null request nothing is set.
     */
    private static void apache_HttpClient_execute_set_host(HttpHost host, HttpUriRequest request, IRMNetworkMsg message) {

        RLog.logTag('i', TAG + ".Apache", "Im in  apache_HttpClient_execute_set_host");

        try {
            if (host == null) {
                RLog.logTag('w', TAG + ".Apache", "HttpHost not found! URL is unknown, cannot send a fake http!");
            } else {
                if (request != null) {

                    String url = request.getRequestLine().getUri();

                    String hostName;
                    URL newUrl;
                    if (URLUtil.isValidUrl(url)) {
                        newUrl = new URL(url);
                    } else {
                        hostName = host.getHostName();
                        int port = host.getPort();
                        if (port != -1) {
                            newUrl = new URL(host.getSchemeName(), hostName, port, url);
                        } else {
                            newUrl = new URL(host.getSchemeName(), hostName, url);
                        }
                    }

                    // Set only after the URL was built without error; a malformed URL leaves both
                    // the method and the location unset.
                    message.setClientMethod(request.getMethod());
                    message.setDocumentLocationHref(newUrl.toString());

                    RLog.logTag('i', TAG + ".Apache", "URL set to %s", newUrl);
                }
            }
        } catch (Exception e) {
            RLog.logTagWithException('e', TAG + ".fail.here2", e, "General Error");
        }
    }

    /**
     * Takes the URL and method straight from the request's URI, so a relative URI is stored as
     * relative. It is used by the overloads that have no target host.
     */
    private static void apache_HttpClient_execute_set_location_and_method(IRMNetworkMsg message, HttpUriRequest uriReq) {

        RLog.logTag('i', TAG + ".Apache", "Im in apache_HttpClient_execute_set_location_and_method");

        try {
            message.setDocumentLocationHref(uriReq.getURI().toString());
            RLog.logTag('i', TAG + ".Apache", " the uri is %s",uriReq.getURI().toString());
            message.setClientMethod(uriReq.getMethod());
        } catch (Exception e) {
            RLog.logTagWithException('e', TAG + ".fail.here3", e, "General Error");
        }
    }

    /**
     * Plain setters; requestTime can be 0 when the block around begin failed before assigning it.
     */
    private static void apache_HttpClient_execute_set_request_response_time(IRMNetworkMsg message, long requestTime, long responseStart) {

        RLog.logTag('i', TAG + ".Apache", "Im in apache_HttpClient_execute_set_request_response_time");
        message.setRequestTime(requestTime);
        message.setResponseStart(responseStart);
    }

    /**
     * Returns the id chosen for the message. It is -1 for a null request; otherwise it is the
     * request's hash code, replaced by the entity's hash code for an HttpPost with an entity. For
     * example, request hash 111 and entity hash 222 give 222.
     */
    private static int begin_apache_HttpClient_execute(HttpRequest request, IRMNetworkMsg message) {

        int messageId = -1;
        try {

            if (request == null) {

                RLog.logTag('w', TAG + ".Apache", "HttpRequest not found!");
            } else{

                messageId = request.hashCode();
                // Create new message in service :
                final IRMNetworkMsg closing = ProductMonitorServiceAPI.newNetworkMessage();
                closing.setMsgId(messageId);
                closing.setReadyForSending(true);
                ProductMonitorServiceAPI.updateNetworkMsg(messageId, closing);
                message.setMsgId(messageId);

                // The debug header is added before headers are read, so for an HttpRequestBase it
                // appears in the recorded request headers.
                if (SystemHelpers.isDebug()) {
                    apache_HttpClient_addDebugHeader(request);
                }

                // Request headers are captured only for HttpRequestBase; other request types
                // record none.
                if (request instanceof HttpRequestBase) {

                    Header[] headers = ((HttpRequestBase) request).getAllHeaders();

                    if (headers != null && headers.length > 0){
                        RLog.logTag('i', TAG + ".Apache", "Im in set response headers ");
                        String headerString = getHeaderStrings(headers);

                        RLog.logTag('i', TAG + ".Apache", "Extracted request headers");

                        message.setRequestHeaders(headerString);
                    }
                }

                if (request instanceof HttpPost) {
                    final HttpPost post = (HttpPost) request;
                    final HttpEntity entity = post.getEntity();

                    if (entity != null){
                        // Switching to the entity's hash code links this message with the post
                        // data that the entity hooks sent under the same id.
                        messageId = entity.hashCode();
                        message.setMsgId(messageId);
                        RLog.logTag('i', TAG + ".Apache", "Message ID extracted: %s",messageId);
                    }
                }
            }
        }catch (Exception e){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);

            RLog.logTag('e', TAG + ".Apache", "Error in trying to extract HttpRequest: %s stackTrace: %s",e.getMessage(), baos.toString());
        }

        return messageId;
    }

    /**
     * Formats one "name: value" line per value, so {Accept=[a, b]} gives "Accept: a\nAccept: b\n".
     * An empty map gives an empty string.
     */
    public static String getHeaderStrings(Map<String, List<String>> mapHeaders) {
        final StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, List<String>> header : mapHeaders.entrySet()) {
            for (String value : header.getValue()) {
                builder.append(String.format("%s: %s\n", header.getKey(), value));
            }
        }
        return builder.toString();
    }


    /**
     * Same format for an array, one line per header in array order. The array must be non-null;
     * the callers here check for null and empty before calling.
     */
    public static String getHeaderStrings(Header[] arrHeaders) {
        final StringBuilder builder = new StringBuilder();

        for (int i=0; i < arrHeaders.length; i++){
            Header header = arrHeaders[i];
            builder.append(String.format("%s: %s\n", header.getName(), header.getValue()));
        }
        return builder.toString();
    }

    /**
     * Stores the message under its current getMsgId(), so the id must be final before this call.
     * Sends from different hooks that share an id go to the same key in the service.
     */
    public static void sendToService(IRMNetworkMsg networkMsg, String where) {
        RLog.logTag('d', TAG, "Sending message to service: %s the massage id is %s or %s from %s",networkMsg.asString(),networkMsg.getMsgId(),networkMsg.getResponseId(),where);
        ProductMonitorServiceAPI.updateNetworkMsg(networkMsg.getMsgId(), networkMsg);
    }

    /**
     * setHeader replaces any earlier value, so each request carries a single fresh id; a failure
     * only logs a warning.
     */
    private static void apache_HttpClient_addDebugHeader(HttpRequest request) {
        if (request != null){
            try {
                request.setHeader(DEBUG_HEADER, generateUUID());
                RLog.logTag('d', TAG + ".Apache", "Added debug header %s  to request.", DEBUG_HEADER);
            } catch (Exception e) {
                RLog.logTag('w', TAG + ".Apache", "Failed to add debug header %s to request.", DEBUG_HEADER);
            }
        }
    }

    /**
     * A random UUID with its four dashes removed, which leaves 32 hex characters.
     */
    private static String generateUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
