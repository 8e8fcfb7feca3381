/*
 * Coroutine body that opens the content URI named by a FileInfo through its Android
 * ContentResolver and returns whatever FileNetUtils.computeSha256 yields for that stream, together
 * with a callback built from control. create builds a fresh copy bound to a new continuation.
 * invoke creates one and runs it at once. invokeSuspend does all the work in a single step with no
 * suspension point.
 */
package app.server;

import android.net.Uri;

import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.lambda.CapturingLambda;
import app.storage.FileInfo;
import app.util.FileNetUtils;

// Opens the source file and hashes its content on a worker coroutine.
public final class OpenSourceStreamTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FileInfo fileInfo;
    public final Control control;

    public OpenSourceStreamTask(FileInfo fileInfo, Control control, Continuation continuation) {
        super(2, continuation);
        this.fileInfo = fileInfo;
        this.control = control;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new OpenSourceStreamTask(fileInfo, control, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((OpenSourceStreamTask) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failed resume value is thrown here, before any file is opened.
            ResultKt.throwOnFailure(result);
            FileInfo info = this.fileInfo;
            InputStream inputStream = info.context.getContentResolver().openInputStream(Uri.parse(info.uri));
            // openInputStream can return null. That case becomes an IllegalStateException whose
            // message names the file.
            if (inputStream == null) {
                throw new IllegalStateException("无法打开源文件: " + info.name);
            }
            return FileNetUtils.computeSha256(inputStream, new CapturingLambda(7, this.control));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as FileNotFoundException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable is thrown unchanged and the
        // method never returns normally. The RuntimeException return type only lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }
}
