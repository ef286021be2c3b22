/*
 * Delivers three layer file paths to LiveWallpaperService by three routes: the service's own
 * saveLayers, extras on a start intent, and extras on a broadcast. putLayers writes the same three
 * extras onto both intents, and the static lastUpdateTime stamp is set only after all three steps
 * have run.
 */
package livewallpaper;

import android.content.Context;
import android.content.Intent;

import com.welvetia.live.wallpaper.parallax.LiveWallpaperService;

/**
 * Hands the three layer files of a parallax wallpaper to LiveWallpaperService.
 */
public class LiveWallpaperHelper {

    /**
     * When the layers were last set (System.currentTimeMillis()); 0 when not yet.
     */
    public static long lastUpdateTime = 0L;

    /**
     * Saves the layers for engines created later, starts the service with them (it opens the
     * wallpaper picker while no wallpaper surface shows) and sends them to the running engine.
     */
    public static void setLayers(Context context, String layer1, String layer2, String layer3) {
        LiveWallpaperService.saveLayers(context, layer1, layer2, layer3);

        Intent service = new Intent(context, LiveWallpaperService.class);
        putLayers(service, layer1, layer2, layer3);
        context.startService(service);

        // setPackage limits the broadcast to receivers inside this app's own package.
        Intent request = new Intent("com.xapp.parallax.request");
        request.setPackage(context.getPackageName());
        putLayers(request, layer1, layer2, layer3);
        context.sendBroadcast(request);

        // Set last, so the stamp is not updated if saveLayers, startService or sendBroadcast
        // throws.
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Both intents get identical extras, so the service and broadcast receivers read the layers
     * under the same three keys.
     */
    private static void putLayers(Intent intent, String layer1, String layer2, String layer3) {
        intent.putExtra("extra_file_layer1", layer1);
        intent.putExtra("extra_file_layer2", layer2);
        intent.putExtra("extra_file_layer3", layer3);
    }
}
