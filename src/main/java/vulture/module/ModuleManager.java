/*
 * Keeps one module per tag in a concurrent map and acts as the container through which registered
 * modules reach each other. Registration hands each module this manager as its container, and
 * messages then go either to every module or to one module found by tag. destroyModules asks every
 * module to destroy itself.
 */
package vulture.module;

import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;

public class ModuleManager implements ModuleContainer {
  private static final Logger LOGGER = Logger.getLogger(ModuleManager.class.getName());

  /**
   * A module registered under a tag already in use replaces the earlier one.
   */
  private Map<ModuleTag, Module> modules = new ConcurrentHashMap<ModuleTag, Module>();

  @Override
  public Module getModule(ModuleTag tag) {
    return this.modules.get(tag);
  }

  public void destroyModules() {
    LOGGER.info("Going to destroyModules");
    // Modules stay in the map after destroy, so getModule still returns them.
    for (Module module : this.modules.values()) {
      module.destroy();
    }
  }

  @Override
  public void sendMessage(ModuleTag sendModuleTag, Message message) {
    LOGGER.info(String.format("send message from %s , message what = %d",
                              sendModuleTag, message.what));
    // The sender is not filtered out, so a registered sender receives its own broadcast.
    for (Module module : this.modules.values()) {
      // Each module gets its own copy from Message.obtain, so one receiver recycling its message
      // does not affect the others.
      module.onMessage(sendModuleTag, Message.obtain(message));
    }
  }

  @Override
  public void forwardMessage(ModuleTag sendModuleTag, ModuleTag receiveModuleTag, Message message) {
    // An unknown receive tag drops the message silently, and the original object is passed on
    // without being copied.
    Module receiveModule = this.modules.get(receiveModuleTag);
    if (receiveModule != null) {
      LOGGER.info(String.format("send message from %s to %s, message what = %d",
                                sendModuleTag, receiveModuleTag,
                                message.what));
      receiveModule.onMessage(sendModuleTag, message);
    }
  }

  public void registerModule(Module module) {
    if (module == null || module.getModuleTag() == null) {
      return;
    }

    // The container is set before the module is stored, so a module found in the map can already
    // send messages.
    module.setContainer(this);
    this.modules.put(module.getModuleTag(), module);
  }

}
