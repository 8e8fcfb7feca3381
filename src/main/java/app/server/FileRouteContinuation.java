package app.server;

import io.ktor.server.routing.RoutingContext;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.zenmevo.node.FileHandle;

// Suspension state for TransferRoutes.handleUploadChunk.
public final class FileRouteContinuation extends ContinuationImpl {
    public Object receiver;
    public RoutingContext context;
    /**
     * The fileId, file and size persist so handleUploadChunk can continue writing the same file
     * after it resumes.
     */
    public String fileId;
    public FileHandle file;
    public long size;
    public Object result;
    public int label;
    public final TransferRoutes owner;

    public FileRouteContinuation(TransferRoutes owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume of this frame.
        this.label |= Integer.MIN_VALUE;
        return TransferRoutes.handleUploadChunk(owner, null, this);
    }
}
