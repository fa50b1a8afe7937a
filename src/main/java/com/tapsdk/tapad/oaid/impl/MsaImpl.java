/*
 * Obtains the OAID through the MSA identifier SDK, racing two approaches against a deadline. doGet
 * starts reflection into the SDK on a shared worker thread. It also schedules an AIDL bind to the
 * com.mdid.msa service at 1500 ms, which runs only if nothing has answered by then, and a timeout
 * error at 9000 ms. All of these report through one OnceGetter, so the caller's listener hears
 * only the first result or error. prepareMSASDK must run before reflection, because it fills the
 * class and method fields that the certificate and callback code read.
 */
package com.tapsdk.tapad.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tapsdk.tapad.SdkException;
import com.tapsdk.tapad.VibrationUtils;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.ServiceBinder;
import com.tapsdk.tapad.oaid.IGetter;
import com.tapsdk.tapad.oaid.IOAID;
import com.tapsdk.tapad.MsaIdInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class MsaImpl implements IOAID {
    private static final String TAG = "MsaImpl";
    /**
     * Shared by every instance, so concurrent doGet calls run their reflection paths one after
     * another. Daemon threads keep pending work from holding the process open.
     */
    private static final ExecutorService MSA_EXECUTOR = Executors.newSingleThreadExecutor(MsaImpl::newMsaThread);

    /**
     * Filled by prepareMSASDK from whichever SDK package layout resolves, and null until then.
     * jLibrary is set only by the two older layouts.
     */
    private Class<?> midSDKHelper;
    private Class<?> idSupplier;
    private Class<?> identifyListener;
    private Class<?> jLibrary;
    /**
     * Holds the SDK's InitCert method when it exists. Null means the certificate step is skipped.
     */
    private Method loadCertMethod;
    private final Context context;

    /*
     * 优先走「反射 + InitSdk」路径，AIDL（MsaIdService）仅作兜底。
     */
    private static final long DEFAULT_AIDL_FALLBACK_DELAY_MS = 1500L;
    private static final long DEFAULT_TOTAL_TIMEOUT_MS = 9000L;
    /**
     * Runs both the delayed AIDL start and the timeout for all instances. The AIDL bind setup
     * itself executes on this single thread.
     */
    private static final ScheduledExecutorService MSA_WATCHDOG = Executors.newSingleThreadScheduledExecutor(MsaImpl::newWatchdogThread);

    /**
     * Compared case-insensitively in isValidOAID, so lowercase forms of these placeholders are
     * rejected too.
     */
    private static final List<String> INVALID_OAID_LIST =  Arrays.asList(
            "00000000-0000-0000-0000-000000000000",
            "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF",
            ""
    );

    public MsaImpl(Context context) {
        this.context = context;
    }

    private static Thread newMsaThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TapAd-MSA");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }

    private static Thread newWatchdogThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TapAd-MSA-Watchdog");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }

    @Override
    public void doGet(final IGetter listener) {
        // Timeline example: if reflection answers at 800 ms, once.done is set and both scheduled
        // tasks return without acting. If there is still no answer at 1500 ms, AIDL starts. If
        // nothing has answered by 9000 ms, the caller gets a timeout SdkException. aidlStarted
        // limits each doGet to one AIDL bind.
        final OnceGetter once = new OnceGetter(listener);
        final AtomicBoolean aidlStarted = new AtomicBoolean(false);
        final GetterForwarder forwarder = new GetterForwarder(once);

        MSA_EXECUTOR.execute(() -> runReflectionPath(MsaImpl.this, once, aidlStarted));

        MSA_WATCHDOG.schedule(
                () -> runAidlFallbackAfterDelay(MsaImpl.this, once, aidlStarted, forwarder),
                DEFAULT_AIDL_FALLBACK_DELAY_MS,
                TimeUnit.MILLISECONDS
        );

        MSA_WATCHDOG.schedule(() -> handleFetchTimeout(once), DEFAULT_TOTAL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * A reflection failure starts AIDL at once instead of waiting for the 1500 ms task. It passes
     * the OnceGetter directly so AIDL outcomes reach the caller, and the later scheduled task then
     * finds aidlStarted set and does nothing.
     */
    private static void runReflectionPath(MsaImpl msa, OnceGetter once, AtomicBoolean aidlStarted) {
        try {
            msa.getMSAOAIDByReflection(once);
        } catch (Exception e) {
            TapADLogger.e(TAG + " reflection path failed, fallback to AIDL", e);
            msa.tryStartAidlFallback(once, aidlStarted, once);
        }
    }

    private void runAidlFallbackAfterDelay(
            MsaImpl msa,
            OnceGetter once,
            AtomicBoolean aidlStarted,
            GetterForwarder forwarder) {
        // Skips the bind when reflection has already delivered.
        if (once.done.get()) {
            return;
        }
        msa.tryStartAidlFallback(once, aidlStarted, forwarder);
    }

    private static void handleFetchTimeout(OnceGetter once) {
        // Reports the timeout only when no path has answered; an answer arriving after this is
        // dropped by OnceGetter.
        if (once.done.get()) {
            return;
        }
        TapADLogger.e(TAG + " OAID fetch timeout (9000ms)");
        once.onOAIDGetError(new SdkException("MSA OAID fetch timeout"));
    }

    private void tryStartAidlFallback(OnceGetter once, AtomicBoolean aidlStarted, IGetter realGetter) {
        if (once.done.get()) {
            return;
        }
        // compareAndSet lets only one caller bind the service: either the immediate fallback after
        // a reflection failure or the delayed task.
        if (!aidlStarted.compareAndSet(false, true)) {
            return;
        }
        // Synchronous throws from the bind setup become an error on whichever getter started the
        // attempt.
        try {
            doGetByAIDL(realGetter);
        } catch (Throwable t) {
            realGetter.onOAIDGetError(new SdkException(t));
        }
    }

    @Override
    public String getName() {
        return "MSA";
    }

    @Override
    public void supported() {
        try {
            if (context.getPackageManager().getPackageInfo("com.mdid.msa", 0) == null) {
                throw new SdkException("com.mdid.msa package not found");
            }
        } catch (Exception ignored) {}

        boolean coreAvailable = prepareMSASDK();
        if (!coreAvailable) {
            throw new SdkException("MSA SDK not available or prepare failed");
        }
    }

    /**
     * Registers a dynamic proxy implementing the SDK's listener interface through
     * MdidSdkHelper.InitSdk. The OAID arrives later through that proxy and reaches the listener
     * only if isValidOAID accepts it. A rejected or absent id produces no callback, which leaves
     * the AIDL fallback and the timeout to decide. prepareMSASDK runs again here, so the fields
     * are re-resolved on each fetch.
     */
    private void getMSAOAIDByReflection(IGetter listener) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (!prepareMSASDK()) {
            throw new SdkException("MSA SDK prepare failed");
        }

        if (!checkCertificate()) {
            throw new SdkException("MSA certificate check failed");
        }

        InvocationHandler handler = (proxy, method, args) -> {
            try {
                String methodName = method.getName();

                String oaid = extractOAIDFromCallback(method, args);

                if (isValidOAID(oaid)) {
                    listener.onOAIDGetComplete(oaid);
                }

            } catch (Exception e) {
                // Errors thrown while reading the id, such as a failing getOAID reflection call,
                // end the fetch with an error through the listener.
                TapADLogger.e(TAG + " callback error", e);
                listener.onOAIDGetError(new SdkException("MSA callback error: " + e.getMessage()));
            }
            return null;
        };

        try {
            Method initSdk = midSDKHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, identifyListener);
            // The proxy is created with the app's class loader and implements only
            // identifyListener, so every listener method the SDK calls lands in handler.
            Object result = initSdk.invoke(null, this.context, true, Proxy.newProxyInstance(this.context.getClassLoader(),
                    new Class[]{identifyListener}, handler));

            // 1008612、1008614 视为成功，其余错误码均抛出
            if (result != null) {
                // A null result passes without a check. Otherwise the return value is unboxed as
                // an int, so a non-Integer result would throw ClassCastException and be rethrown
                // below.
                int errorCode = (int) result;
                switch (errorCode) {
                    case 1008612:
                        break;
                    case 1008614:
                        break;
                    default:
                        throw new SdkException("MSA InitSdk failed with error code: " + errorCode);
                }
            }
        } catch (Exception e) {
            // Rethrown so that runReflectionPath switches to AIDL.
            TapADLogger.e(TAG + " reflection method error", e);
            throw e;
        }
    }


    /**
     * Starts MsaKlService first, then binds MsaIdService, passing this app's package name to both.
     * ServiceBinder receives the listener together with fetchOaidFromBinder, which turns the bound
     * binder into the OAID.
     */
    private void doGetByAIDL(IGetter listener) {
        startMsaKlService(listener);

        Intent intent = new Intent("com.bun.msa.action.bindto.service");
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());

        ServiceBinder.bind(
                context,
                intent,
                listener,
                binder -> fetchOaidFromBinder(binder)
        );
    }

    /**
     * queryLocalInterface yields the implementation itself when the service lives in this process;
     * otherwise Stub.Proxy wraps the binder for cross-process calls. A null binder, or isSupported
     * returning false, raises SdkException instead of returning an id. The id returned here skips
     * the isValidOAID filter used on the reflection path.
     */
    private static String fetchOaidFromBinder(IBinder binder) throws RemoteException {
        MsaIdInterface msaIdInterface;
        if (binder == null) {
            msaIdInterface = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.bun.lib.MsaIdInterface");
            if (localInterface instanceof MsaIdInterface) {
                msaIdInterface = (MsaIdInterface) localInterface;
            } else {
                msaIdInterface = new MsaIdInterface.Stub.Proxy(binder);
            }
        }
        if (msaIdInterface == null) {
            throw new SdkException("MsaIdInterface is null");
        }
        if (!msaIdInterface.isSupported()) {
            throw new SdkException("MsaIdInterface#isSupported return false");
        }
        return msaIdInterface.getOAID();
    }

    private void startMsaKlService(IGetter listener) {
        try {
            Intent intent = new Intent("com.bun.msa.action.start.service");
            intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaKlService");
            intent.putExtra("com.bun.msa.param.pkgname", this.context.getPackageName());
            // Android 8.0 (API 26) and later restrict starting services from the background, so
            // those versions go through VibrationUtils.startForegroundService.
            if (Build.VERSION.SDK_INT < 26) {
                this.context.startService(intent);
            } else {
                VibrationUtils.startForegroundService(this.context, intent);
            }
        } catch (Throwable t) {
            // The failure is reported, yet the bind in doGetByAIDL still proceeds. When the
            // listener is the OnceGetter, this early error becomes the reported outcome.
            listener.onOAIDGetError(new SdkException(t));
        }
    }

    private boolean checkCertificate() {
        // An SDK version without InitCert needs no certificate, so the check passes.
        if (this.loadCertMethod == null) {
            return true;
        }

        try {
            String cert = loadPemFromAssetFile();
            if (TextUtils.isEmpty(cert)) {
                TapADLogger.e("MSA certificate file not found or empty");
                return false;
            }

            Object result = this.loadCertMethod.invoke(null, this.context, cert);

            // InitCert must return Boolean true. A null or false result, or a thrown error, fails
            // the reflection path.
            if (result != null && (Boolean) result) {
                return true;
            } else {
                TapADLogger.e("MSA certificate configuration failed");
                return false;
            }
        } catch (Exception e) {
            TapADLogger.e("MSA certificate configuration error", e);
            return false;
        }
    }

    /**
     * Runs JLibrary.InitEntry for the older layouts. When jLibrary is null there is nothing to
     * initialise, and the method reports success.
     */
    private boolean initJLibrary() {
        if (this.jLibrary != null) {
            try {
                Method initEntry = this.jLibrary.getDeclaredMethod("InitEntry", Context.class);
                initEntry.invoke(null, this.context);
                return true;
            } catch (Exception e) {
                TapADLogger.e("MSA JLibrary initialization failed", e);
                return false;
            }
        }
        return true;
    }

    private String extractOAIDFromCallback(Method method, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        String methodName = method.getName();

        // Handles two callback shapes. OnSupport(boolean, supplier) yields an id only when its
        // flag is true, while onSupport(supplier) reads the supplier from the first argument.
        // Either way getOAID is called on the supplier through the idSupplier class, and any other
        // method name gives null.
        if ("OnSupport".equals(methodName)) {
            if (args != null && args.length > 0) {
                if ((Boolean) args[0]) {
                    Method getOAID = this.idSupplier.getDeclaredMethod("getOAID");
                    return (String) getOAID.invoke(args[1]);
                }
            }
        } else if ("onSupport".equals(methodName)) {
            if (args != null && args.length > 0) {
                Method getOAID = this.idSupplier.getDeclaredMethod("getOAID");
                return (String) getOAID.invoke(args[0]);
            }
        }

        return null;
    }

    /**
     * Example: "00000000-0000-0000-0000-000000000000", "ffffffff-ffff-ffff-ffff-ffffffffffff",
     * null and "" all return false; any other non-empty string returns true.
     */
    private boolean isValidOAID(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return false;
        }

        for (String invalidOAID : INVALID_OAID_LIST) {
            if (invalidOAID.equalsIgnoreCase(oaid)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tries three package layouts in order and stops at the first whose classes all load. The
     * first layout needs only the two interface classes; the other two also need JLibrary and a
     * successful InitEntry. A ClassNotFoundException or other Throwable in one attempt moves on to
     * the next, and only a failure in the last attempt returns false. InitCert is optional and
     * does not affect the result.
     */
    private boolean prepareMSASDK() {
        try {
            this.midSDKHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (ClassNotFoundException e) {
            TapADLogger.e("MSA core class not found");
            return false;
        } catch (Throwable t) {
            TapADLogger.e("MSA core class initialization failed");
            t.printStackTrace();
            return false;
        }

        try {
            this.loadCertMethod = this.midSDKHelper.getMethod("InitCert", Context.class, String.class);
        } catch (NoSuchMethodException e) {
            // 没有 InitCert 时不做证书配置
        } catch (Throwable t) {
            TapADLogger.e("loadCertMethod find failed");
            t.printStackTrace();
        }

        // 依次尝试各包路径下的接口类，失败则继续下一种
        try {
            this.identifyListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            this.idSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            return true;
        } catch (ClassNotFoundException e) {
            // 继续尝试下一种路径
        } catch (Throwable t) {
            TapADLogger.e("MSA core class initialization failed");
            t.printStackTrace();
        }

        try {
            this.identifyListener = Class.forName("com.bun.supplier.IIdentifierListener");
            this.idSupplier = Class.forName("com.bun.supplier.IdSupplier");
            this.jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            return initJLibrary();
        } catch (ClassNotFoundException e) {
            // 继续尝试下一种路径
        } catch (Throwable t) {
            TapADLogger.e("MSA core class initialization failed");
            t.printStackTrace();
        }

        try {
            this.identifyListener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            this.idSupplier = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            this.jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            return initJLibrary();
        } catch (ClassNotFoundException e) {
            TapADLogger.e("No compatible MSA SDK version found");
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    private String loadPemFromAssetFile() {
        try {
            // Example: for package com.example.app, the code reads asset com.example.app.cert.pem.
            String assetName = this.context.getPackageName() + ".cert.pem";
            InputStream is = this.context.getAssets().open(assetName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;

            // Lines are re-joined with '\n', so the text ends with a newline even if the file does
            // not.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }

            return builder.toString();
        } catch (final Exception e) {
            // 证书文件不存在或读取失败时返回空串
        }
        // An empty string makes checkCertificate fail.
        return "";
    }

    /**
     * Shared by all paths of one doGet. The first complete or error call flips done and is
     * forwarded; every later call is ignored. The scheduled tasks also read done to skip their
     * work.
     */
    public static final class OnceGetter implements IGetter {
        public final IGetter delegate;
        public final AtomicBoolean done = new AtomicBoolean(false);

        public OnceGetter(IGetter delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onOAIDGetComplete(String result) {
            if (!done.compareAndSet(false, true)) {
                return;
            }
            delegate.onOAIDGetComplete(result);
        }

        @Override
        public final void onOAIDGetError(Exception exception) {
            if (!done.compareAndSet(false, true)) {
                return;
            }
            delegate.onOAIDGetError(exception);
        }
    }

    /**
     * Used for the delayed AIDL attempt; successes pass straight through to the OnceGetter.
     */
    public static final class GetterForwarder implements IGetter {
        public final OnceGetter guardedGetter;

        public GetterForwarder(OnceGetter guardedGetter) {
            this.guardedGetter = guardedGetter;
        }

        @Override
        public final void onOAIDGetComplete(String result) {
            guardedGetter.onOAIDGetComplete(result);
        }

        @Override
        public final void onOAIDGetError(Exception exception) {
            if (exception == null) {
                return;
            }
        }
    }
}
