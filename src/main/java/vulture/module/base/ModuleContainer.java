package vulture.module.base;

import android.os.Message;

/**
 * Module Container Designed to Exchange Messages Among The Modules
 */
public interface ModuleContainer {

    /**
     * Distribute msg to all modules expect its source
     *
     * @param sourceTag
     *            the tag of the source
     * @param msg
     *            the msg
     */
    void sendMessage(ModuleTag sourceTag, Message msg);

    /**
     * send the msg from source to target
     *
     * @param sourceTag
     *            the tag of the source
     * @param targetTag
     *            the tag of the target
     * @param msg
     *            the msg
     */
    void forwardMessage(ModuleTag sourceTag, ModuleTag targetTag, Message msg);

    /**
     * get the module
     *
     * @param tag
     *            the tag of the module
     * @return the module specified by the tag
     */
    Module getModule(ModuleTag tag);

}
