/*
 * Each setter stores its arguments as given, with no range or null check, and each array getter
 * builds a new array on every call, so writing into a returned array leaves the stored values
 * unchanged.
 */
package com.welvetia.live.wallpaper.parallax;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the parallax wallpaper's OpenGL renderer, whose source is not in the project. It
 * keeps the state its callers set (layers, tilt, range, delay, scrolling, offsets, paused,
 * released) and draws nothing.
 */
public class ParallaxRenderer implements GLSurfaceView.Renderer {

    /**
     * Lets the renderer ask its engine for a frame.
     */
    public interface RenderCallback {
        void requestRender();
    }

    private final Context context;
    private final RenderCallback callback;
    private String layer1Path, layer2Path, layer3Path;
    private float tiltX, tiltY;
    private int range;
    private int delay;
    private boolean scrollEnabled;
    private float xOffset, yOffset;
    private float xOffsetStep, yOffsetStep;
    private boolean paused;
    private boolean released;

    public ParallaxRenderer(Context context, RenderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setLayers(String layer1, String layer2, String layer3) {
        layer1Path = layer1;
        layer2Path = layer2;
        layer3Path = layer3;
    }

    public String[] getLayers() {
        return new String[]{layer1Path, layer2Path, layer3Path};
    }

    public void setTilt(float x, float y) {
        tiltX = x;
        tiltY = y;
    }

    public float[] getTilt() {
        return new float[]{tiltX, tiltY};
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getRange() {
        return range;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setOffsets(float xOffset, float yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public float[] getOffsets() {
        return new float[]{xOffset, yOffset};
    }

    public void setOffsetSteps(float xOffsetStep, float yOffsetStep) {
        this.xOffsetStep = xOffsetStep;
        this.yOffsetStep = yOffsetStep;
    }

    public float[] getOffsetSteps() {
        return new float[]{xOffsetStep, yOffsetStep};
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void release() {
        released = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // draws nothing
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // draws nothing
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // draws nothing
    }
}
