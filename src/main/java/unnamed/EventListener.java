package unnamed;

public abstract interface EventListener {
    /**
     * AlertController sends codes 10004 through 10007 and passes null for every other argument.
     */
    public abstract void HandleEvent(int eventCode, Object eventkind, Object targetitemsystem, Object action);
}
