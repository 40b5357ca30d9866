package stubs;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.example.rdttel.serviceUSB;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stand-in for the TexInput USB I/O board read by serviceUSB. It is a Robolectric shadow of UsbDeviceConnection
 * (enable it with @Config(shadows = TexInputBoard.class)): each request byte the service sends on the bulk OUT
 * endpoint is answered on the bulk IN side (ShadowUsbDeviceConnection.writeIncomingData, read by the service's
 * UsbRequest) with the inputs, counters and encoder set here. collega() plugs the board into ShadowUsbManager
 * with permission granted, scollega() unplugs it and makes the next transfer fail.
 */
@Implements(UsbDeviceConnection.class)
public class TexInputBoard extends ShadowUsbDeviceConnection {

	public static volatile int ingressi;
	public static final int[] contatori = new int[4];
	public static volatile int encoder;
	public static volatile int richieste;
	private static volatile UsbDevice device;

	public static UsbDevice collega() {
		UsbEndpoint in = new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		UsbEndpoint out = new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		UsbInterface itf = new UsbInterface(0, 0, "TexInput", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
		itf.setEndpoints(new Parcelable[] {in, out});
		UsbConfiguration cfg = new UsbConfiguration(1, "TexInput", 0, 50);
		cfg.setInterfaces(new Parcelable[] {itf});
		device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 0, 0, 0, "TexInput", "TexInput", "1.0",
				new UsbConfiguration[] {cfg}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
		usbManager().addOrUpdateUsbDevice(device, true);
		return device;
	}

	public static void scollega() {
		UsbDevice d = device;
		device = null;
		if (d != null) usbManager().removeUsbDevice(d);
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		if (device == null) return -1;
		if (length > 0 && buffer[0] == serviceUSB.RICHIESTA) {
			richieste++;
			writeIncomingData(risposta());
		}
		return length;
	}

	static byte[] risposta() {
		ByteBuffer b = ByteBuffer.allocate(serviceUSB.LUNG_RISPOSTA).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) ingressi);
		for (int c : contatori) b.putShort((short) c);
		b.putShort((short) encoder);
		return b.array();
	}

	private static org.robolectric.shadows.ShadowUsbManager usbManager() {
		return Shadows.shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
	}

	@Resetter
	public static void reset() {
		ingressi = 0;
		Arrays.fill(contatori, 0);
		encoder = 0;
		richieste = 0;
		device = null;
	}
}
