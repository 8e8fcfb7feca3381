package app.imageloader;

import kotlin.Unit;


import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class LoadBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final Context context;
    public final int maxSize;
    public final Uri uri;

    public LoadBitmapCoroutine(Uri uri, int maxSize, Context context, Continuation continuation) {
        super(2, continuation);
        this.uri = uri;
        this.maxSize = maxSize;
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadBitmapCoroutine coroutine2 = new LoadBitmapCoroutine(this.uri, this.maxSize, this.context, continuation);
        coroutine2.scope = obj;
        return coroutine2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.scope;
        Uri uri = this.uri;
        // cached per uri and requested size
        String cacheKey = String.valueOf(uri) + "@" + this.maxSize;
        // A cache hit returns at once without opening the uri; the same uri at a different maxSize
        // is a separate entry.
        Bitmap bitmap = (Bitmap) BitmapLoader.BITMAP_CACHE.get(cacheKey);
        if (bitmap != null) {
            return bitmap;
        }
        Context context = this.context;
        try {
            Context ctx = context;
            // Any throwable from loading is caught here, so a failed load ends in a null return
            // rather than an exception.
            result = BitmapLoader.loadBitmap(ctx, uri, this.maxSize);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Bitmap bitmap2 = (Bitmap) (result instanceof kotlin.Result.Failure ? null : result);
        // Null results are never cached, so a uri that failed or did not decode is tried again on
        // the next call.
        if (bitmap2 != null) {
            BitmapLoader.BITMAP_CACHE.put(cacheKey, bitmap2);
        }
        return bitmap2;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((LoadBitmapCoroutine) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
