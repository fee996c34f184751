/*
 * Fetches the text at one URL with an HTTP GET on a background thread and returns it line by line.
 * The single parameter is the URL string; any other parameter count, a malformed URL or an I/O
 * error gives "".
 */
package fenvevik;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceDeviceExterno extends AsyncTask<Object, Integer, String> {

    @Override
    protected String doInBackground(Object... params) {
        BufferedReader reader=null;
        String valueread = "";
        StringBuilder sb;
        String urlServer="";

        if (params.length == 1 ) {


            urlServer =(String)params[0];

            try {
                URL url = new URL(urlServer);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                reader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                sb = new StringBuilder();
                String  line;

                // readLine strips line terminators, so "\n" is added back; a body of "a\r\nb"
                // comes back as "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }

                valueread= sb.toString();


            } catch (MalformedURLException ex) {
                ex.printStackTrace();
                return "";
            }catch (IOException ex)
            {
                ex.printStackTrace();
                return "";
            }
            finally {
                // The reader is closed whether reading succeeded or not; a failure while closing
                // is only printed.
                if (reader != null)
                {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return valueread;

        }

        return "";
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values){


    }

    @Override
    protected void onPostExecute(String result) {



    }
}
