package app.settings;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP client.
 * <p>
 * Класс-обвязка для работы с SNTP-сервером (качаем инфу о времени).
 */
public class SntpClient
{
    public long ntpTime; // Время "со стороны сервера".

    /**
     * Возвращает полученное время в мс.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    /**
     * Метод посылает на сервер запрос для определения времени.
     *
     * @param ntpHost   - сервер, который надо спросить.
     * @param timeOutMs - тайм-аут (в мс.).
     * @return - true, если время получено.
     */
    public boolean requestTime(String ntpHost, int timeOutMs)
    {
        try {
            DatagramSocket socket = new DatagramSocket();
            socket.setSoTimeout(timeOutMs);
            InetAddress address = InetAddress.getByName(ntpHost);
            // 48 байт — размер NTP-пакета без расширений.
            byte[] buffer = new byte[48];
            // Just set the first byte of the buffer to have the mode and version fields set for a client request packet (0x1B).
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
            buffer[0] = 0x1B;
            long requestTicks = System.currentTimeMillis();
            SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTicks); // Время отправки в поле transmit timestamp.
            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            SystemClock.elapsedRealtime();

            socket.close();
            readTimestamp(buffer, 24);
            long rMessageTicks = readTimestamp(buffer, 32);
            readTimestamp(buffer, 40);
            ntpTime = rMessageTicks; // Время получения запроса сервером.

            return true;
        }
        catch (Exception e) {
            Log.e("ANT:SntpClient", "request time failed: " + e);
        }

        return false;
    }

    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        return (seconds - 2208988800L) * 1000 + fraction * 1000 / 0x100000000L;
    }

    public final long readUnsignedInt(byte[] buffer, int offset) {
        byte b0 = buffer[offset];
        byte b1 = buffer[offset + 1];
        byte b2 = buffer[offset + 2];
        byte b3 = buffer[offset + 3];

        int i0;
        int i1;
        int i2;
        int i3;

        // Переводим знаковые байты в беззнаковые значения 0..255
        if ((b0 & 0x80) == 0x80) {
            i0 = 0x80 + (b0 & 0x7F);
        } else {
            i0 = b0;
        }
        if ((b1 & 0x80) == 0x80) {
            i1 = 0x80 + (b1 & 0x7F);
        } else {
            i1 = b1;
        }
        if ((b2 & 0x80) == 0x80) {
            i2 = 0x80 + (b2 & 0x7F);
        } else {
            i2 = b2;
        }
        if ((b3 & 0x80) == 0x80) {
            i3 = 0x80 + (b3 & 0x7F);
        } else {
            i3 = b3;
        }

        long value = ((long) i0) << 24;
        value += ((long) i1) << 16;
        value += ((long) i2) << 8;
        value += i3;

        return value;
    }

    public final void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;

        // convert seconds to 1900 based seconds
        seconds += 2208988800L; // offset in seconds

        // старшим байтом вперёд
        buffer[offset++] = (byte)(seconds >> 24);
        buffer[offset++] = (byte)(seconds >> 16);
        buffer[offset++] = (byte)(seconds >> 8);
        buffer[offset++] = (byte)(seconds >> 0);

        long fraction = milliseconds * 0x100000000L / 1000L;
        // старшим байтом вперёд
        buffer[offset++] = (byte)(fraction >> 24);
        buffer[offset++] = (byte)(fraction >> 16);
        buffer[offset++] = (byte)(fraction >> 8);

        // low order bits should be random data
        buffer[offset++] = (byte)(Math.random() * 255.0);
    }
}
