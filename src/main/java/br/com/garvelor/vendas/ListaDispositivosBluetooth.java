/*
 * Lists the device's paired Bluetooth devices, lets the user scan for more, and on a tap passes
 * the current order id and the tapped device's address to Util.imprimiPedidoLeopardo with the
 * "Bluetooth" connection type. Paired devices and scan results go into one ArrayAdapter as
 * "name\naddress" rows. A comma-terminated string of names already shown keeps any name from
 * appearing twice. A scan registers the receiver, and the receiver unregisters itself when
 * discovery finishes; onPause and onDestroy unregister it again and ignore the error if it is
 * already gone.
 */
package br.com.garvelor.vendas;

import android.Manifest;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvelor.util.Util;

import java.util.Set;

public class ListaDispositivosBluetooth extends ListActivity {

    private BluetoothAdapter myBluetoothAdapter;

    /**
     * Address part of the row tapped last, cut from the text after the newline.
     */
    private String devAddress;
    private SQLiteDatabase dbSQLite;
    private int id_pedido;

    /**
     * Connection type passed to the print call with every tapped device.
     */
    static final String CONNECTTYPE = "Bluetooth";

    private ProgressDialog progressDialog;
    /**
     * Boolean returned by the last print attempt; it keeps its previous value when that attempt
     * throws.
     */
    private boolean pedidoImpresso = false;
    private ArrayAdapter<String> adapter;

    /**
     * Names already listed, each followed by a comma, e.g. "A,AB,". Lookups test whether "," +
     * this contains "," + name + ",", so ",A,AB," matches ",AB," but a device named "B" is not
     * taken as already listed.
     */
    private String nomeDispositivos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv = getListView();
        LayoutInflater layoutInflater = getLayoutInflater();
        nomeDispositivos = "";

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Aguarde buscando dispositivos");
        progressDialog.setIndeterminate(true);
        //mostra o cabeçalho
        Intent i = getIntent();
        // Order to print; it is 0 when the extra is absent.
        id_pedido = i.getIntExtra("id_pedido", 0);
        View header = layoutInflater.inflate(R.layout.model_list_devices, lv, false);
        TextView txv = header.findViewById(R.id.txvBluetooth);
        txv.setText("\nDispositivos pareados\n");
        // The header is not selectable but still takes list position 0, so device rows start at
        // position 1.
        lv.addHeaderView(header, null, false);
        Button botao = header.findViewById(R.id.btBuscarDevices);

        Button btVoltarDevices = header.findViewById(R.id.btVoltarDevices);
        btVoltarDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (myBluetoothAdapter != null) {
            if (!myBluetoothAdapter.isEnabled()) {
                // enable() only starts switching the adapter on, so the bonded set read just below
                // can still be empty while it starts.
                myBluetoothAdapter.enable();
            }
            Set<BluetoothDevice> devices = myBluetoothAdapter.getBondedDevices();

            botao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On Android 12 and above, scanning needs the runtime BLUETOOTH_SCAN
                    // permission. Request code 1001 is matched in onRequestPermissionsResult,
                    // which starts the same scan once the permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 1001);
                        } else {
                            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                            // The receiver stays registered until discovery finishes or the
                            // activity pauses.
                            registerReceiver(receiver, filter);
                            myBluetoothAdapter.startDiscovery();
                            progressDialog.show();
                        }
                    } else {
                        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                        registerReceiver(receiver, filter);
                        myBluetoothAdapter.startDiscovery();
                        progressDialog.show();
                    }
                }
            });
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
            setListAdapter(adapter);
            if (!devices.isEmpty()) {
                for (BluetoothDevice device : devices) {
                    // Duplicates are judged by name only: two paired devices with the same name
                    // show once, and the first one wins.
                    if (!("," + nomeDispositivos).contains("," + device.getName() + ",")) {
                        nomeDispositivos += device.getName() + ",";
                        // Row format "name\naddress", split again in onListItemClick.
                        adapter.add(device.getName() + "\n" + device.getAddress());
                    }
                }
            }
        }
}
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    // Only the first result, BLUETOOTH_SCAN, decides whether the scan starts.
    if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);
        myBluetoothAdapter.startDiscovery();
        progressDialog.show();
    }
}

private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The dialog closes on any broadcast, so it disappears when the first device is found, not
        // at the end of the scan.
        progressDialog.dismiss();
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {

             BluetoothDevice device = intent
             .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
             if (device != null){
                 // Scan results without a name are skipped, so they never reach the list.
                 if(device.getName() != null) {
                     if(nomeDispositivos != null && !("," + nomeDispositivos).contains("," + device.getName() + ",")){
                         nomeDispositivos += device.getName() + ",";
                         adapter.add(device.getName() + "\n" + device.getAddress());
                     }

                 }
             }

        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // After this, the unregister calls in onPause and onDestroy throw
            // IllegalArgumentException, which they swallow.
            unregisterReceiver(receiver);
        }
    }

};

@Override
protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // The header shift is undone here: tapping position 1 reads adapter item 0.
    String titleAddress = (String) getListAdapter().getItem(position-1);
    titleAddress.substring(0, titleAddress.indexOf("\n"));
    // The address is everything after the first newline, e.g. "Impressora\nAA:BB" gives "AA:BB".
    devAddress = titleAddress.substring(titleAddress.indexOf("\n") + 1,
            titleAddress.length());
    try {
   // Any exception from printing ends the tap silently.
   pedidoImpresso = Util.imprimiPedidoLeopardo(this,id_pedido,devAddress,CONNECTTYPE);
    } catch (Exception ex) {
        return;
    }
}

@Override
protected void onDestroy() {
    super.onDestroy();
    try{
        // Unregistering throws IllegalArgumentException when no scan was started or the receiver
        // already removed itself.
        unregisterReceiver(receiver);
    }catch (IllegalArgumentException e){}
}


@Override
protected void onPause() {
    super.onPause();
    try{
        unregisterReceiver(receiver);
    }catch (IllegalArgumentException e){
    }

}

}
