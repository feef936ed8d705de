/*
 * Writes PCM samples to a WAV file in three ordered steps. open() recreates the file and reserves
 * 44 header bytes. writeSamples() appends 16-bit little-endian samples through a buffered stream
 * and counts bytes in dataSize. writeHeader() closes that stream and fills the reserved bytes from
 * the final count, so it must come last.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileWriter {
    public BufferedOutputStream output;
    public File file;
    public int sampleRate;
    public int channels;
    public int bitsPerSample;
    public int dataSize = 0;                                // 实际音频数据的长度

    public WavFileWriter(File file, int sampleRate, int channels, int bitsPerSample) {
        this.file = file;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }

    public void writeHeader() throws IOException {
        // Closing first pushes buffered samples to disk before the header overwrites the start.
        // The stream stays closed afterwards.
        if (output != null) {
            output.flush();
            output.close();
        }

        // RandomAccessFile 按大端写入，WAV 文件头是小端字节序，所以先反转字节序
        RandomAccessFile fileAccess = new RandomAccessFile(file, "rw");
        try {
            fileAccess.seek(0);
            // Rounds bits up to whole bytes, so 12 bits gives 2. For 16-bit stereo at 44100 Hz,
            // ByteRate is 44100 × 2 × 2 = 176400 and BlockAlign is 4.
            int byteCount = (bitsPerSample + 7) / 8;
            fileAccess.writeBytes("RIFF");                                 // ChunkID
            fileAccess.writeInt(Integer.reverseBytes(36 + dataSize));      // ChunkSize    dataSize + 44 - 8
            fileAccess.writeBytes("WAVE");                                 // Format
            fileAccess.writeBytes("fmt ");                                 // Subchunk1ID
            fileAccess.writeInt(Integer.reverseBytes(16));                 // Subchunk1Size
            fileAccess.writeShort(Short.reverseBytes((short) 1));          // AudioFormat  1 is pcm
            fileAccess.writeShort(Short.reverseBytes((short) channels));   // NumChannels
            fileAccess.writeInt(Integer.reverseBytes(sampleRate));         // SampleRate
            fileAccess.writeInt(Integer.reverseBytes(sampleRate * channels * byteCount)); // ByteRate
            fileAccess.writeShort(Short.reverseBytes((short) (channels * byteCount)));  // BlockAlign
            fileAccess.writeShort(Short.reverseBytes((short) bitsPerSample));          // sampleBits
            fileAccess.writeBytes("data");                                 // Subchunk2ID
            fileAccess.writeInt(Integer.reverseBytes(dataSize));           // Subchunk2Size
        } finally {
            fileAccess.close();
        }
    }

    public boolean open() throws IOException {
        if (file.exists()) {
            file.delete();
        }
        if (!file.createNewFile()) {
            return false;
        }
        output = new BufferedOutputStream(new FileOutputStream(file), 16384);
        // These zero bytes hold the place of the 44-byte header that writeHeader fills in later.
        output.write(new byte[44]);
        return true;
    }

    public void writeSamples(short[] samples, int index, int count) throws IOException {
        if (channels == 1) {
            // count acts as an end index, not a length: index 2 with count 5 writes samples 2 to
            // 4, which is six bytes. Only mono input is written; any other channel count writes
            // nothing.
            if (index > count) {
                throw new IndexOutOfBoundsException(String.format("offset %d is greater than length %d", index, count));
            }
            while (index < count) {
                // write(int) keeps only the low 8 bits, so the low byte goes first and the shifted
                // high byte second.
                output.write(samples[index]);
                output.write(samples[index] >> 8);
                dataSize += 2;
                index++;
            }
        }
    }
}
