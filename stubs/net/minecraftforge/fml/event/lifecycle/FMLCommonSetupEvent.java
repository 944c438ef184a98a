// Stand-in for Forge's common setup event: the work queued on it runs after the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    /** Stand-in hook: runs the queued work, as Forge does on the main thread. */
    public void runQueuedWork() {
        work.forEach(Runnable::run);
    }
}
