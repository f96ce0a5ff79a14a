package com.weldavel.weldavel.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that splits the answers: a 2xx response goes to onSuccess, any other response
 * to onFailure(Response); a transport error goes to onFailure(Call, Throwable).
 */
public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only codes 200 to 299 count as success. Any other code goes to onFailure(Response), even
        // when a body is present.
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onFailure(response);
        }
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onFailure(Response<T> response);
}
