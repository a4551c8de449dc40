/*
 * Attaches to and detaches from a FlutterRenderer, reports the one it holds, and supports pause
 * and resume.
 */
package unnamed;

public interface RendererAttachment {

    void attach(io.flutter.embedding.engine.renderer.FlutterRenderer renderer);

    void detach();

    io.flutter.embedding.engine.renderer.FlutterRenderer getAttachedRenderer();

    void pause();

    void resume();
}
