/*
 * A coroutine body that returns a bitmap for a uri and size, taken first from
 * BitmapLoader.BITMAP_CACHE and otherwise from BitmapLoader.loadBitmap, caching any non-null
 * result. Any throwable from loading becomes a null return. invoke makes a fresh instance per call
 * and runs the body once.
 */
package app.imageloader;

import kotlin.Unit;


import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.jvm.functions.Function2;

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
    public final Continuation create(Object value, Continuation continuation) {
        LoadBitmapCoroutine coroutine = new LoadBitmapCoroutine(this.uri, this.maxSize, this.context, continuation);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object resumed) {
        Object result;
        ResultKt.throwOnFailure(resumed);
        Uri uri = this.uri;
        // cached per uri and requested size
        String cacheKey = String.valueOf(uri) + "@" + this.maxSize;
        Bitmap bitmap = BitmapLoader.BITMAP_CACHE.get(cacheKey);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            result = BitmapLoader.loadBitmap(this.context, uri, this.maxSize);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Bitmap loaded = (Bitmap) (result instanceof kotlin.Result.Failure ? null : result);
        // Null results are not cached, so a failed or undecodable load is tried again on the next
        // call.
        if (loaded != null) {
            BitmapLoader.BITMAP_CACHE.put(cacheKey, loaded);
        }
        return loaded;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadBitmapCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
