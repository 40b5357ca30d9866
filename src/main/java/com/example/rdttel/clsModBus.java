package com.example.rdttel;

import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.util.BitVector;

public class clsModBus {
	public static int porta = 502;
	static final int UNIT_ID = 1;
	static final int TIMEOUT_MS = 3000;

	public String ip;
	public int inputCablati;
	public boolean isConnected = false;
	public boolean[] input;
	public boolean[] inputChange;
	private boolean letto = false;
	private ModbusTCPMaster master;

	public clsModBus(String ip, int inputCablati)
	{
		this.ip = ip;
		this.inputCablati = inputCablati;
		this.input = new boolean[inputCablati];
		this.inputChange = new boolean[inputCablati];
	}

	private void set_connesso(boolean connesso)
	{
		if (isConnected != connesso) {
			isConnected = connesso;
			globals.getInstance().modBusChange = true;
		}
	}

	public synchronized boolean apri()
	{
		try {
			if (master != null)
				master.disconnect();
			master = new ModbusTCPMaster(ip, porta, TIMEOUT_MS, false);
			master.connect();
			set_connesso(true);
			globals.getInstance().writeError("ModBus", "Connesso " + ip + ":" + porta);
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal apri ModBus " + ip, ex.toString());
			set_connesso(false);
		}
		return isConnected;
	}

	public synchronized boolean read(int count, int offset)
	{
		try {
			if (!isConnected && !apri())
				return false;
			BitVector bit = master.readInputDiscretes(UNIT_ID, offset, count);
			for (int i = 0; i < count; i++) {
				boolean val = bit.getBit(i);
				inputChange[i] = letto && val != input[i];
				input[i] = val;
			}
			letto = true;
			return true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal read ModBus " + ip, ex.toString());
			close();
			return false;
		}
	}

	public synchronized void close()
	{
		if (master != null)
			master.disconnect();
		master = null;
		set_connesso(false);
	}
}
