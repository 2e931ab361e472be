/*
 * Times the phases of each HTTP call and reports them for a few endpoints. FACTORY creates one
 * HttpEventLogger per call, numbering calls from 1 and enabling logging only when the call's URL
 * string contains ssoLoginEn, uploadEn or WbOcrConfig.json. Each overridden callback first runs
 * the superclass method, then recordEvent appends the elapsed seconds and the event name to a
 * per-call buffer. When callEnd or callFailed is recorded, the buffer is written to Logger and
 * reported through ReportProxy, and connectFailed also reports the address and error as separate
 * properties.
 */
package ocr.net.trace;

import app.kyc.control.ReportProxy;

import common.tools.log.Logger;
import h.w.b.a.f.a0;
import h.w.b.a.f.c0;
import h.w.b.a.f.e_2;
import h.w.b.a.f.i_2;
import h.w.b.a.f.p_2;
import h.w.b.a.f.q_2;
import h.w.b.a.f.s_2;
import h.w.b.a.f.y;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 链路耗时日志
 */
public class HttpEventLogger extends p_2 {
    public static final String TAG = "a";

    /**
     * Reference point for all elapsed times; the factory passes System.nanoTime() taken when the
     * listener is created, just before the call's events begin.
     */
    public final long startNanos;
    /**
     * Holds the URL and id prefix, followed by one "seconds-event;" entry per recorded event, for
     * the life of one call.
     */
    public StringBuilder log;
    /**
     * When false, recordEvent and the extra connectFailed report do nothing.
     */
    public boolean enabled;

    public static final c FACTORY = new c() {
        // AtomicLong keeps ids unique when listeners are created for calls on several threads; the
        // first call gets id 1.
        private final AtomicLong counter = new AtomicLong(1);

        @Override public p_2 a(e_2 call) {
            long id = counter.getAndIncrement();
            String url = call.request().i().o();
            // A plain substring test, so a marker anywhere in the URL string enables logging.
            if(url.contains("ssoLoginEn") || url.contains("uploadEn") || url.contains("WbOcrConfig.json")){
                return new HttpEventLogger(true, id, call.request().i(), System.nanoTime());
            }else {
                return new HttpEventLogger(false, id, call.request().i(), System.nanoTime());
            }

        }
    };
    public HttpEventLogger(boolean enabled, long id, s_2 mHttpUrl, long startTime) {
        this.enabled = enabled;
        this.startNanos= startTime;
        log = new StringBuilder(mHttpUrl.o()).append(" ").append(id).append(":");
    }

    /**
     * Example: 123,456,789 ns after the start, dnsStart appends "0.123-dnsStart;", and
     * Locale.CHINA keeps "." as the decimal separator. A terminal event name, compared
     * case-insensitively, logs and reports the whole buffer so far.
     */
    public final void recordEvent(String eventName) {
            if(!enabled){
                return;
            }
            long elapsedNanos = System.nanoTime() - startNanos;
            log.append(String.format(Locale.CHINA,"%.3f-%s", elapsedNanos/1e9d, eventName)).append(";");
            if("callEnd".equalsIgnoreCase(eventName) || "callFailed".equalsIgnoreCase(eventName)){
                Logger.info(TAG,log.toString());
                ReportProxy.getInstance().reportEvent(null,"ocr_service_http_event", log.toString(),null);
            }

    }

    @Override
    public void callEnd(e_2 call) {
        super.callEnd(call);
        recordEvent("callEnd");
    }

    @Override
    public void callFailed(e_2 call, IOException ioe) {
        super.callFailed(call, ioe);
        recordEvent("callFailed");
    }

    @Override
    public void callStart(e_2 call) {
        super.callStart(call);
        recordEvent("callStart");
    }

    @Override
    public void connectEnd(e_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, y protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEvent("connectEnd");
    }

    @Override
    public void connectFailed(e_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, y protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // A null address leaves an empty suffix, so the entry reads "connectFailed:".
        String ipInfo= inetSocketAddress == null ? "": inetSocketAddress.toString();
        recordEvent("connectFailed:"+ipInfo);
        // Besides the timeline entry, enabled calls send a separate event with ipInfo and
        // errorMsg, each an empty string when the address or exception is missing.
        if(enabled){
            String errorMsg = "";
            if(ioe != null){
                ioe.printStackTrace();
                errorMsg = ioe.toString();
            }
            Properties properties = new Properties();
            properties.setProperty("ipInfo",ipInfo);
            properties.setProperty("errorMsg",errorMsg );
            ReportProxy.getInstance().reportEventWithProps(null,"ocrservice_http_connect_failed",null, properties );
        }

    }

    @Override
    public void connectStart(e_2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        String ipInfo= inetSocketAddress == null ? "": inetSocketAddress.toString();
        recordEvent("connectStart:"+ipInfo);
        Logger.debug(TAG,"connectStart:"+inetSocketAddress.toString());
    }

    @Override
    public void connectionAcquired(e_2 call, i_2 connection) {
        super.connectionAcquired(call, connection);
        recordEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(e_2 call, i_2 connection) {
        super.connectionReleased(call, connection);
        recordEvent("connectionReleased");
    }

    @Override
    public void dnsEnd(e_2 call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEvent("dnsEnd");
    }

    @Override
    public void dnsStart(e_2 call, String domainName) {
        super.dnsStart(call, domainName);
        recordEvent("dnsStart");
    }

    @Override
    public void requestBodyEnd(e_2 call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // Only the request body end records its byte count in the timeline; responseBodyEnd
        // records just the name.
        recordEvent("requestBodyEnd:"+byteCount);
    }

    @Override
    public void requestBodyStart(e_2 call) {
        super.requestBodyStart(call);
        recordEvent("requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(e_2 call, a0 request) {
        super.requestHeadersEnd(call, request);
        recordEvent("requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(e_2 call) {
        super.requestHeadersStart(call);
        recordEvent("requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(e_2 call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEvent("responseBodyEnd");
    }

    @Override
    public void responseBodyStart(e_2 call) {
        super.responseBodyStart(call);
        recordEvent("responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(e_2 call, c0 response) {
        super.responseHeadersEnd(call, response);
        recordEvent("responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(e_2 call) {
        super.responseHeadersStart(call);
        recordEvent("responseHeadersStart");
    }

    @Override
    public void secureConnectEnd(e_2 call, q_2 handshake) {
        super.secureConnectEnd(call, handshake);
        // Appends the values of handshake.d() and handshake.a(), separated by a comma, after the
        // event name.
        recordEvent("secureConnectEnd:"+handshake.d()+","+handshake.a());
    }

    @Override
    public void secureConnectStart(e_2 call) {
        super.secureConnectStart(call);
        recordEvent("secureConnectStart");
    }
}
