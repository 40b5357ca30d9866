package stubs;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

/**
 * Stands in for the Moxa ioLogik Modbus-TCP I/O modules of the spinning machines (read by clsModBus):
 * j2mod's own Modbus-TCP slave on 127.0.0.1 serving discrete inputs (unit 1) that a run sets with set().
 * Standalone: java stubs.ModbusStandIn [port [inputs]], then lines "<input> <0|1>" on stdin.
 */
public class ModbusStandIn implements AutoCloseable {
	private final ModbusSlave slave;
	private final SimpleDigitalIn[] in;

	public ModbusStandIn(int port, int inputs) throws Exception {
		SimpleProcessImage img = new SimpleProcessImage(1);
		in = new SimpleDigitalIn[inputs];
		for (int i = 0; i < inputs; i++) {
			in[i] = new SimpleDigitalIn(false);
			img.addDigitalIn(in[i]);
		}
		slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getByName("127.0.0.1"), port, 4, false);
		slave.addProcessImage(1, img);
		slave.open();
	}

	public void set(int input, boolean on) {
		in[input].set(on);
	}

	public boolean get(int input) {
		return in[input].isSet();
	}

	@Override
	public void close() {
		ModbusSlaveFactory.close(slave);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 502;
		int inputs = args.length > 1 ? Integer.parseInt(args[1]) : 32;
		try (ModbusStandIn s = new ModbusStandIn(port, inputs)) {
			System.out.println("Modbus stand-in on 127.0.0.1:" + port + ", " + inputs + " inputs");
			BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = r.readLine()) != null; ) {
				String[] p = line.trim().split("\\s+");
				if (p.length == 2)
					s.set(Integer.parseInt(p[0]), p[1].equals("1"));
			}
		}
	}
}
