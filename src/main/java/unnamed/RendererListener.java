/*
 * Callbacks for readiness, receiving a renderer object, and release.
 */
package unnamed;

public interface RendererListener {

    void onReady();
    void attachRenderer(io.flutter.embedding.engine.renderer.e renderer);
    void onRelease();
}
