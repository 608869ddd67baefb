// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.base;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The stand-in's own header reader (no decoding): duration and frame size of MP4/MOV files from
 * their mvhd and tkhd boxes, and the size of PNG and JPEG images.
 */
public final class MediaFileReader {
    public static final int FORMAT_VIDEO = 1;
    public static final int FORMAT_IMAGE = 2;

    private MediaFileReader() {
    }

    /** Null when the file is missing or of no known kind. */
    public static QVideoInfo read(String path) {
        return read(path, 0);
    }

    /** What the file holds from offset on (a template's frame after its header line); null when nothing known. */
    public static QVideoInfo read(String path, long offset) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            QVideoInfo info = new QVideoInfo();
            byte[] head = new byte[8];
            file.seek(offset);
            file.readFully(head);
            if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                file.seek(offset + 16);
                info.set(QVideoInfo.FRAME_WIDTH, file.readInt());
                info.set(QVideoInfo.FRAME_HEIGHT, file.readInt());
                info.set(QVideoInfo.FORMAT, FORMAT_IMAGE);
                return info;
            }
            if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
                return readJpeg(file, offset, info);
            }
            if (head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
                info.set(QVideoInfo.FORMAT, FORMAT_VIDEO);
                readBoxes(file, offset, file.length(), info);
                return info;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static QVideoInfo readJpeg(RandomAccessFile file, long offset, QVideoInfo info) throws IOException {
        file.seek(offset + 2);
        while (file.getFilePointer() < file.length()) {
            if (file.readUnsignedByte() != 0xff) {
                return null;
            }
            int marker = file.readUnsignedByte();
            int length = file.readUnsignedShort();
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                file.skipBytes(1);
                info.set(QVideoInfo.FRAME_HEIGHT, file.readUnsignedShort());
                info.set(QVideoInfo.FRAME_WIDTH, file.readUnsignedShort());
                info.set(QVideoInfo.FORMAT, FORMAT_IMAGE);
                return info;
            }
            file.seek(file.getFilePointer() + length - 2);
        }
        return null;
    }

    private static void readBoxes(RandomAccessFile file, long start, long end, QVideoInfo info) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            file.seek(pos);
            long size = file.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            file.readFully(type);
            int header = 8;
            if (size == 1) {
                size = file.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return;
            }
            String name = new String(type, "ISO-8859-1");
            if ("moov".equals(name) || "trak".equals(name)) {
                readBoxes(file, pos + header, pos + size, info);
            } else if ("mvhd".equals(name)) {
                int version = file.readUnsignedByte();
                file.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = file.readInt() & 0xffffffffL;
                long duration = version == 1 ? file.readLong() : file.readInt() & 0xffffffffL;
                if (timescale > 0) {
                    info.set(QVideoInfo.DURATION, (int) (duration * 1000 / timescale));
                }
            } else if ("tkhd".equals(name) && info.get(QVideoInfo.FRAME_WIDTH) == 0) {
                int version = file.readUnsignedByte();
                file.skipBytes(3 + (version == 1 ? 32 : 20) + 52);
                int width = file.readInt() >>> 16;
                int height = file.readInt() >>> 16;
                if (width > 0 && height > 0) {
                    info.set(QVideoInfo.FRAME_WIDTH, width);
                    info.set(QVideoInfo.FRAME_HEIGHT, height);
                    info.set(QVideoInfo.HAS_VIDEO, 1);
                }
            }
            pos += size;
        }
    }
}
