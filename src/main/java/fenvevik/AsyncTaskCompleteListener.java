package fenvevik;

//Aviso de fin de una tarea asincrona (ServiceDevice)
public interface AsyncTaskCompleteListener<T> {
    void onTaskComplete(T result);
}
