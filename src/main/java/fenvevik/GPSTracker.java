package fenvevik;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

//Posicion del dispositivo por los proveedores GPS y de red del LocationManager
public class GPSTracker implements LocationListener {

    public static final int REQUEST_LOCALIZACION = 7;
    private static final long MIN_TIME_BW_UPDATES = 10000; // 10 segundos
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 metros

    private final AppCompatActivity actividad;
    private final LocationManager locationManager;
    private volatile Location location;
    private volatile boolean canGetLocation = false;

    public GPSTracker(AppCompatActivity pactividad) {
        actividad = pactividad;
        locationManager = (LocationManager) pactividad.getSystemService(Context.LOCATION_SERVICE);
        if (!TienePermiso())
            ActivityCompat.requestPermissions(pactividad, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCALIZACION);
        getLocation();
    }

    private boolean TienePermiso() {
        return ContextCompat.checkSelfPermission(actividad, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(actividad, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean ProveedorActivo(String proveedor) {
        try {
            return locationManager != null && locationManager.isProviderEnabled(proveedor);
        } catch (Exception e) {
            return false;
        }
    }

    //Ultima posicion conocida de los proveedores activos (la mas reciente)
    public Location getLocation() {
        canGetLocation = false;
        if (!TienePermiso())
            return location;
        try {
            for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (ProveedorActivo(proveedor)) {
                    canGetLocation = true;
                    Location ultima = locationManager.getLastKnownLocation(proveedor);
                    if (ultima != null && (location == null || ultima.getTime() > location.getTime()))
                        location = ultima;
                }
            }
        } catch (SecurityException e) {
            Log.d("GPSTracker", "Sin permiso de localizacion");
        }
        return location;
    }

    //Arranca (o rearranca) las actualizaciones de posicion de GPS y red
    public void SetModosGeoPosicionamiento() {
        stopUsingGPS();
        if (!TienePermiso())
            return;
        try {
            for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
                if (ProveedorActivo(proveedor))
                    locationManager.requestLocationUpdates(proveedor, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.d("GPSTracker", "Sin permiso de localizacion");
        }
        getLocation();
    }

    public void stopUsingGPS() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    //0 si no hay posicion
    public double getLatitude() {
        Location actual = location;
        return actual != null ? actual.getLatitude() : 0;
    }

    public double getLongitude() {
        Location actual = location;
        return actual != null ? actual.getLongitude() : 0;
    }

    public boolean HayGeoPoscionNow() {
        return location != null;
    }

    //Direccion de unas coordenadas; si no se puede obtener, las coordenadas en texto
    public String GetDireccionLocalizacion(double lat, double lon) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> direcciones = new Geocoder(actividad).getFromLocation(lat, lon, 1);
                if (direcciones != null && !direcciones.isEmpty()) {
                    Address direccion = direcciones.get(0);
                    StringBuilder texto = new StringBuilder();
                    for (int i = 0; i <= direccion.getMaxAddressLineIndex(); i++)
                        texto.append(i > 0 ? ", " : "").append(direccion.getAddressLine(i));
                    if (texto.length() > 0)
                        return texto.toString();
                }
            }
        } catch (Exception e) {
            Log.d("GPSTracker", "Geocoder: " + e.getMessage());
        }
        return lat + ", " + lon;
    }

    @Override
    public void onLocationChanged(Location nueva) {
        location = nueva;
        canGetLocation = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        canGetLocation = true;
    }

    @Override
    public void onProviderDisabled(String provider) {
        canGetLocation = ProveedorActivo(LocationManager.GPS_PROVIDER) || ProveedorActivo(LocationManager.NETWORK_PROVIDER);
    }
}
