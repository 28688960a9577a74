package vulture.module.base;

import android.os.Message;

/**
 * A unit hosted by a ModuleContainer, which hands it messages from other modules.
 */
public interface Module {
    // call back on message
    void onMessage(ModuleTag sourceTag, Message msg);
    // set container
    void setContainer(ModuleContainer container);
    // call back on destroy
    void destroy();
    // return the tag of the module
    ModuleTag getModuleTag();

}
