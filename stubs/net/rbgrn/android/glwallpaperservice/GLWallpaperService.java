/*
 * Setters only store their values; requestRender passes a null GL10 to onDrawFrame, where the
 * library draws on its own GL thread with a live one.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for GLWallpaperService (net.rbgrn.android.glwallpaperservice), which no package
 * registry serves. Its engine keeps what it is given (client version, config, renderer, render
 * mode) and passes requestRender on to the renderer; there is no GL thread and no EGL surface.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {

        private int eglContextClientVersion;
        private int[] eglConfig;
        private GLSurfaceView.Renderer renderer;
        private int renderMode;

        public void setEGLContextClientVersion(int version) {
            eglContextClientVersion = version;
        }

        public void setEGLConfigChooser(int redSize, int greenSize, int blueSize,
                                        int alphaSize, int depthSize, int stencilSize) {
            eglConfig = new int[]{redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        public void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
        }

        /**
         * With no GL thread, the requested frame is drawn at once on the caller's thread.
         */
        public void requestRender() {
            if (renderer != null) {
                renderer.onDrawFrame(null);
            }
        }
    }
}
