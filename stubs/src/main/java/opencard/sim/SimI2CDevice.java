// Stand-in for the I2C smart card reader device and its driver (not available here): the JNI
// stand-in libSCMI2CNative forwards each native of SCMI2CNative to the static method of the same
// name here. The device name is the path of a card file (see SimCard): the card is in the reader
// while the file exists. The device keeps the reader's registers and its receive FIFO; raising RST
// (0x20) while card power (SCE 0x10) is on in SCControl resets the card and puts its ATR into the
// FIFO; a block sent while the card is powered is taken as a command APDU and the card's reply
// goes into the FIFO.
package opencard.sim;

import com.sun.opencard.terminal.scm.SCMI2c.I2CDeviceAccessException;
import com.sun.opencard.terminal.scm.SCMI2c.I2CIllegalRegisterException;
import com.sun.opencard.terminal.scm.SCMI2c.I2CNoCardException;
import com.sun.opencard.terminal.scm.SCMI2c.I2CTimeoutException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SimI2CDevice {
    private static final int UART_CONTROL = 0x0f, IT_STATUS = 0x12, SC_CONTROL = 0x15, REGISTERS = 0x20;
    private static final Map devices = new HashMap();
    private static int nextFd = 3;

    private final File cardFile;
    private final byte[] registers = new byte[REGISTERS];
    private byte[] fifo = new byte[0];
    private SimCard card;

    private SimI2CDevice(File cardFile) { this.cardFile = cardFile; }

    private static synchronized SimI2CDevice device(int fd) throws I2CDeviceAccessException {
        SimI2CDevice d = (SimI2CDevice) devices.get(fd);
        if (d == null)
            throw new I2CDeviceAccessException("device not open: " + fd);
        return d;
    }

    public static synchronized int nativeOpen(String devName) throws I2CDeviceAccessException {
        File f = new File(devName).getAbsoluteFile();
        if (!f.getParentFile().isDirectory())
            throw new I2CDeviceAccessException("no such device: " + devName);
        devices.put(nextFd, new SimI2CDevice(f));
        return nextFd++;
    }

    public static synchronized int nativeClose(int fd) throws I2CDeviceAccessException {
        device(fd);
        devices.remove(fd);
        return -1;
    }

    /** rstpow 1 powers the card off, 2 makes a cold reset. */
    public static void nativeCardPowerManagement(int fd, int rstpow) throws I2CDeviceAccessException {
        SimI2CDevice d = device(fd);
        if (rstpow == 1)
            d.writeSC((byte) 0);
        else if (rstpow == 2) {
            d.writeSC((byte) 0);
            d.writeSC((byte) 0xf1);
        } else
            throw new I2CDeviceAccessException("invalid parameter");
    }

    public static void nativeCardpresent(int fd) throws I2CDeviceAccessException, I2CNoCardException {
        if (!device(fd).cardFile.exists())
            throw new I2CNoCardException("no card");
    }

    public static void nativeCheckShortCircuit(int fd) throws I2CDeviceAccessException {
        device(fd);
    }

    public static void nativeEnablerxtxpolling(int fd) throws I2CDeviceAccessException {
        device(fd);
    }

    public static void nativeDisablerxtxpolling(int fd) throws I2CDeviceAccessException {
        device(fd);
    }

    public static int nativeGetnumreceived(int fd) throws I2CDeviceAccessException {
        return device(fd).fifo.length;
    }

    public static int nativeSendblock(int fd, byte[] buffer, int length)
        throws I2CDeviceAccessException, I2CNoCardException, I2CTimeoutException {
        SimI2CDevice d = device(fd);
        if (d.card == null || !d.cardFile.exists())
            throw new I2CNoCardException("no card powered");
        byte[] apdu = new byte[length];
        System.arraycopy(buffer, 0, apdu, 0, length);
        try {
            d.receive(d.card.process(apdu));
        } catch (IOException e) {
            throw new I2CTimeoutException(e.toString());
        }
        return length;
    }

    public static int nativeReceiveblock(int fd, byte[] buffer, int num)
        throws I2CDeviceAccessException, I2CTimeoutException {
        SimI2CDevice d = device(fd);
        if (d.fifo.length == 0)
            throw new I2CTimeoutException("nothing received");
        int n = Math.min(num, d.fifo.length);
        System.arraycopy(d.fifo, 0, buffer, 0, n);
        byte[] rest = new byte[d.fifo.length - n];
        System.arraycopy(d.fifo, n, rest, 0, rest.length);
        d.fifo = rest;
        return n;
    }

    public static void nativeSetReceiveTimeout(int fd, int timeout) throws I2CDeviceAccessException {
        device(fd);
    }

    public static void nativeSetSendTimeout(int fd, int timeout) throws I2CDeviceAccessException {
        device(fd);
    }

    public static byte nativeReadregister(int fd, int reg) throws I2CDeviceAccessException, I2CIllegalRegisterException {
        SimI2CDevice d = device(fd);
        check(reg);
        if (reg == IT_STATUS)
            return (byte) ((d.fifo.length > 0 ? 0x80 : 0) | (d.cardFile.exists() ? 0x02 : 0));
        return d.registers[reg];
    }

    public static void nativeWriteregister(int fd, int reg, byte value)
        throws I2CDeviceAccessException, I2CIllegalRegisterException {
        SimI2CDevice d = device(fd);
        check(reg);
        if (reg == SC_CONTROL)
            d.writeSC(value);
        else {
            d.registers[reg] = value;
            if (reg == UART_CONTROL && (value & 0x20) != 0)
                d.fifo = new byte[0];
        }
    }

    private static void check(int reg) throws I2CIllegalRegisterException {
        if (reg < 0 || reg >= REGISTERS)
            throw new I2CIllegalRegisterException("illegal register 0x" + Integer.toHexString(reg));
    }

    /** Card power off clears the FIFO; RST rising with power on resets the card. */
    private void writeSC(byte value) {
        boolean rstRising = (value & 0x30) == 0x30 && (registers[SC_CONTROL] & 0x20) == 0;
        registers[SC_CONTROL] = value;
        if ((value & 0x10) == 0) {
            card = null;
            fifo = new byte[0];
        } else if (rstRising && cardFile.exists()) {
            try {
                card = new SimCard(cardFile);
                fifo = new byte[0];
                receive(card.atr());
            } catch (IOException e) {
                card = null;
            }
        }
    }

    private void receive(byte[] bytes) {
        byte[] f = new byte[fifo.length + bytes.length];
        System.arraycopy(fifo, 0, f, 0, fifo.length);
        System.arraycopy(bytes, 0, f, fifo.length, bytes.length);
        fifo = f;
    }
}
