package com.example.rdttel;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.IBinder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class serviceUSB extends Service {

	// TexInput: bulk OUT 1 byte RICHIESTA; bulk IN 12 bytes little endian: uint16 inputs (bit i = inp[i]), uint16 cnt[0..3], uint16 enc
	public static final byte RICHIESTA = 0x01;
	public static final int LUNG_RISPOSTA = 12;
	static final String ACTION_USB_PERMISSION = "com.example.rdttel.USB_PERMISSION";
	static final int NR_INP = 12;
	static final int MS_LETTURA = 100;

	private volatile UsbDeviceConnection connessione;
	private UsbDevice richiesto;

	@Override
	public void onCreate() {
		super.onCreate();
		globals.getInstance().srvUSB = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		try {
			UsbDeviceConnection con = connessione;
			connessione = null;
			if (con != null) con.close();
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal serviceUSB onDestroy", ex.toString());
		}
		super.onDestroy();
	}

	public void connetti_TexInput() {
		globals g = globals.getInstance();
		try {
			UsbManager man = (UsbManager) getSystemService(Context.USB_SERVICE);
			for (UsbDevice dev : man.getDeviceList().values()) {
				for (int i = 0; i < dev.getInterfaceCount(); i++) {
					UsbInterface itf = dev.getInterface(i);
					UsbEndpoint epIn = null, epOut = null;
					for (int j = 0; j < itf.getEndpointCount(); j++) {
						UsbEndpoint ep = itf.getEndpoint(j);
						if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
							if (ep.getDirection() == UsbConstants.USB_DIR_IN) epIn = ep;
							else epOut = ep;
						}
					}
					if (epIn == null || epOut == null) continue;
					if (!man.hasPermission(dev)) {
						if (!dev.equals(richiesto)) {
							richiesto = dev;
							g.writeLog("USB", "Richiesta permesso " + dev.getDeviceName());
							man.requestPermission(dev, PendingIntent.getBroadcast(this, 0,
									new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE));
						}
						return;
					}
					UsbDeviceConnection con = man.openDevice(dev);
					if (con == null) return;
					if (!con.claimInterface(itf, true)) {
						con.close();
						return;
					}
					avvia_lettura(con, epIn, epOut);
					return;
				}
			}
		} catch (Exception ex) {
			g.writeError("Fatal connetti_TexInput", ex.toString());
		}
	}

	private void avvia_lettura(final UsbDeviceConnection con, final UsbEndpoint epIn, final UsbEndpoint epOut) {
		final globals g = globals.getInstance();
		connessione = con;
		g.writeLog("USB", "TexInput collegata");
		new Thread() {
			@Override
			public void run() {
				UsbRequest req = new UsbRequest();
				try {
					req.initialize(con, epIn);
					ByteBuffer buf = ByteBuffer.allocate(LUNG_RISPOSTA).order(ByteOrder.LITTLE_ENDIAN);
					byte[] richiesta = {RICHIESTA};
					while (connessione == con) {
						buf.clear();
						if (con.bulkTransfer(epOut, richiesta, 1, 1000) < 0 || !req.queue(buf, LUNG_RISPOSTA) || con.requestWait() != req)
							break;
						int bit = buf.getShort(0) & 0xFFFF;
						for (int i = 0; i < NR_INP; i++)
							if (g.inpAttivo[i / 6] || (i == 0 && g.inpValido[0]))
								g.inp[i] = (bit >> i) & 1;
						for (int i = 0; i < 4; i++)
							if (g.cntAttivo[i])
								g.cnt[i] = buf.getShort(2 + i * 2) & 0xFFFF;
						g.enc = buf.getShort(10) & 0xFFFF;
						if (!g.USBattached) {	// attached once its inputs are read: the looms test them in the same tick
							g.USBattached = true;
							g.USBattachedChange = true;
						}
						Thread.sleep(MS_LETTURA);
					}
				} catch (Exception ex) {
					g.writeError("Fatal serviceUSB lettura", ex.toString());
				}
				req.close();
				if (connessione == con) {
					connessione = null;
					con.close();
					g.writeLog("USB", "TexInput scollegata");
					g.USBattached = false;
					g.USBattachedChange = true;
				}
			}
		}.start();
	}
}
