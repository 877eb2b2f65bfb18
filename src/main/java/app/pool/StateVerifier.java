/*
 * Tracks whether a pooled object has been released, so throwIfReleased can throw
 * IllegalStateException on use after release. FactoryPool sets the flag, and the volatile field
 * lets other threads see its latest value.
 */
package app.pool;

public abstract class StateVerifier {
    public static StateVerifier createDefault() {
        return     new DefaultStateVerifier();
    }

    public StateVerifier() { }

    public abstract void throwIfReleased();

    public abstract void setReleased(boolean released);

    public static class   DefaultStateVerifier extends StateVerifier {
        public volatile boolean released;
        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }
    }
}
