package app.zenmevo.node

import java.io.RandomAccessFile
import org.zenmevo.core.model.DeviceInfo

/** An incoming file opened for writing, with the peer that sends it. */
class FileHandle(val raf: RandomAccessFile, val peer: DeviceInfo)
