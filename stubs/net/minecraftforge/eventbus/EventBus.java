// Stand-in for Forge's event bus: delivers each event to the listeners of its type and of its supertypes.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Map.Entry<Class<?>, Consumer<Event>>> listeners = new ArrayList<>();

    /** An object's @SubscribeEvent instance methods, or a class's static ones. */
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        for (Method method : (isClass ? (Class<?>) target : target.getClass()).getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == isClass) {
                method.setAccessible(true);
                listeners.add(Map.entry(method.getParameterTypes()[0], event -> {
                    try {
                        method.invoke(isClass ? null : target, event);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(Map.entry(TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass()), (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in registration order here; Forge orders them by priority first.
        for (Map.Entry<Class<?>, Consumer<Event>> listener : List.copyOf(listeners)) {
            if (listener.getKey().isInstance(event)) {
                listener.getValue().accept(event);
            }
        }
        // Always false in this stub; Forge returns true when a cancelable event was canceled.
        return false;
    }
}
